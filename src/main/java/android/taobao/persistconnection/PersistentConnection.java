/*
 * Opens the connection on the caller's thread and reads the body line by line until the server
 * closes it or disconnPersistence ends it. Each non-empty line goes to every observer as UTF-8
 * bytes with code 1. mConnected separates a failure from a requested close, and both paths end in
 * disconnPersistence.
 */
package android.taobao.persistconnection;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * A long-lived HTTP GET whose body the gateway keeps open: each line it writes is one complete
 * gateway response, handed to the observers as it arrives.
 */
public class PersistentConnection {

	/**
	 * A Vector, together with the array snapshot in notifyObservers, lets observers register or
	 * unregister while a message is being delivered.
	 */
	private final Vector<PersistentConnectionObserver> mObservers = new Vector<PersistentConnectionObserver>();

	/**
	 * Volatile, so a disconnPersistence running on another thread sees the connection that the
	 * reading thread opened.
	 */
	private volatile HttpURLConnection mConn;

	private volatile boolean mConnected;

	public void registerPersistConnObserver(PersistentConnectionObserver o) {
		if (!mObservers.contains(o)) {
			mObservers.add(o);
		}
	}

	public void unregisterPersistConnObserver(PersistentConnectionObserver o) {
		mObservers.remove(o);
	}

	public boolean isConnect() {
		return mConnected;
	}

	/**
	 * Blocks the calling thread until the connection ends. A failure while connected is reported
	 * to the observers with code 0; a close by disconnPersistence is not.
	 */
	public void startPersistentConn(String url, Context context) {
		try {
			mConn = (HttpURLConnection) new URL(url).openConnection();
			// Set before getInputStream, so a failure to connect is reported as well.
			mConnected = true;
			BufferedReader reader = new BufferedReader(new InputStreamReader(mConn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Empty lines are skipped, so an observer never gets a zero-length message.
				if (line.length() > 0) {
					notifyObservers(1, "SUCCESS", line.getBytes("UTF-8"));
				}
			}
		} catch (IOException e) {
			if (mConnected) {
				notifyObservers(0, e.toString(), null);
			}
		} finally {
			disconnPersistence();
		}
	}

	public void disconnPersistence() {
		// Cleared before disconnect, so the IOException that disconnect raises in the blocked
		// readLine is not reported.
		mConnected = false;
		HttpURLConnection conn = mConn;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private void notifyObservers(int code, String msg, byte[] data) {
		for (Object o : mObservers.toArray()) {
			((PersistentConnectionObserver) o).onGetPersistentMsgDone(code, msg, data);
		}
	}
}
