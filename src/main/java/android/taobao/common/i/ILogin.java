/*
 * Three getters for the current session's values, each returning a String.
 */
package android.taobao.common.i;

/**
 * The logged-in session: its session id, nick and ecode.
 */
public interface ILogin {

	String getSid();

	String getNick();

	String getEcode();
}
