/*
 * Takes and returns Object, so callers cast the result.
 */
package android.taobao.apirequest;

/**
 * Turns a parsed list reply into the PageDataObject a list shows.
 */
public interface IDataRestructor {

	Object restruct(Object data);
}
