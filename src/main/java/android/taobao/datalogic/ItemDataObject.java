/*
 * Wraps one item in an Object field with getter and setter; the list adapter holds a list of
 * these.
 */
package android.taobao.datalogic;

/**
 * One item of a list page; data is the item as the server sent it.
 */
public class ItemDataObject {

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
