/*
 * One method returning the ecode as a String.
 */
package android.taobao.apirequest;

/**
 * Gives the ecode that requests marked NEED_ECODE carry.
 */
public interface IEcodeProvider {

	String getEcode();
}
