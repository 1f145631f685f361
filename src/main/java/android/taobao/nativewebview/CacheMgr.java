/*
 * Stores web resources on disk, one file per URL in the folder that init picks. putCache writes
 * the URL, both times and then the body, in that order. getCacheInfo reads the first three back in
 * the same order, and only from a file whose stored URL matches. Every method locks on the class,
 * so a read and a write of one file never overlap.
 */
package android.taobao.nativewebview;

import android.app.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The downloaded web resources: one file per url in the app's cache folder "webres", holding the
 * expiry time, the modification time and the body.
 */
public class CacheMgr {

	/** When a cached resource expires and when it was last modified, in ms since 1970. */
	public static class WebResHeader {
		public long expireTime;
		public long modifySince;
	}

	/**
	 * Null until init runs; getCacheInfo returns null while it is.
	 */
	private static File sDir;

	public static synchronized void init(Application context) {
		// Only the first init sets the folder; later calls, even with another context, keep it.
		if (sDir == null) {
			sDir = new File(context.getCacheDir(), "webres");
			sDir.mkdirs();
		}
	}

	/**
	 * The name is the hex hash plus the length, so "a" maps to "61_1". Different URLs can map to
	 * one name, and the URL stored inside the file tells them apart.
	 */
	private static File file(String url) {
		return new File(sDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	/**
	 * @return the header of the cached resource of url, null when there is none (or before init)
	 */
	public static synchronized WebResHeader getCacheInfo(String url) {
		if (sDir == null || !file(url).exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file(url)));
			try {
				// A file that was written for another URL with the same name counts as no entry.
				if (!url.equals(in.readUTF())) {
					return null;
				}
				WebResHeader h = new WebResHeader();
				h.expireTime = in.readLong();
				h.modifySince = in.readLong();
				return h;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static synchronized void putCache(String url, byte[] data, WebResHeader header) {
		try {
			// FileOutputStream truncates an existing file, so the newest put replaces the entry,
			// even one left by another URL that shares the name.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file(url)));
			try {
				out.writeUTF(url);
				out.writeLong(header.expireTime);
				out.writeLong(header.modifySince);
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			android.taobao.util.TaoLog.Loge("CacheMgr", "cannot cache " + url + ": " + e);
		}
	}
}
