package android.taobao.datalogic;

/**
 * Loading states of a ListDataLogic, called on the main thread.
 */
public interface StateListener {

	/** A page request has started. */
	void startReceive();

	/** A page has been added to the list. */
	void dataReceived();

	/** The last page has been loaded. */
	void loadFinish();

	/** A page request failed; code -2 is a timeout. */
	void error(String code, String msg);

	/**
	 * Items were taken from (delta &lt; 0) or put at (delta &gt; 0) the head of the list; mode 0 after a next
	 * page, 1 after a previous page; pos is the position to keep in view.
	 */
	void needUpdateSelection(int delta, int mode, int pos);
}
