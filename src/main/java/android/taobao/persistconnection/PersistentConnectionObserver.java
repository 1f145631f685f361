/*
 * Called on the reading thread of a PersistentConnection, once per line and once per failure.
 */
package android.taobao.persistconnection;

/**
 * Told of each response that arrives on a persistent connection: apiCode 1 with the response
 * bytes, or another code with no data when the connection fails.
 */
public interface PersistentConnectionObserver {

	void onGetPersistentMsgDone(int apiCode, String apiMsg, byte[] data);
}
