/*
 * Both stores sit behind static methods. The temporary store is a process-wide ConcurrentHashMap.
 * Every persisted call first goes through table(), which throws IllegalAccessException until init
 * has been given the Application; the put and delete methods turn that into false or a no-op,
 * while the get methods pass it to the caller. Values are stored as bytes, fastjson JSON when a
 * class is given and Java serialization otherwise, so an entry must be read back by the get method
 * matching how it was put.
 */
package android.taobao.cache;

import android.app.Application;
import android.taobao.sqlite.SQLCacheTable;
import android.taobao.sqlite.SQLite;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's object cache. The temporary store keeps objects in memory for the life of the process.
 * The persisted store is the SQLCacheTable "persisted_cache" of the phone database (listed in
 * assets/sqlite_table_config.xml): entries put with a class are kept as JSON of that class, the others
 * as serialized Java objects. The persisted store works after init.
 */
public class Cache {

	private static final String TAG = "Cache";

	private static final String PERSISTED_TABLE = "persisted_cache";

	/**
	 * ConcurrentHashMap rejects null keys and values, which putTmpCache checks for first.
	 */
	private static final ConcurrentHashMap<String, Object> sTmp = new ConcurrentHashMap<String, Object>();

	private static Application sContext;

	public static void init(Application context) {
		sContext = context;
	}

	private static SQLCacheTable table() throws IllegalAccessException {
		if (sContext == null) {
			throw new IllegalAccessException("Cache.init has not run");
		}
		// Looks the table up by name on every call; the cast requires the configured table to be
		// an SQLCacheTable.
		return (SQLCacheTable) SQLite.getInstance(sContext, false).getTableInstance(PERSISTED_TABLE);
	}

	/**
	 * @return the object under key when it is of class clazz, else null
	 */
	public static Object getTmpObj(String key, Class<?> clazz) {
		Object o = sTmp.get(key);
		// isInstance is false for null, so a missing key and an entry of another class both give
		// null.
		return clazz.isInstance(o) ? o : null;
	}

	public static Object getTmpCache(String key) {
		return sTmp.get(key);
	}

	public static boolean putTmpCache(String key, Object obj, Class<?> clazz) {
		// The class check runs first; a mismatch stores nothing and returns false.
		return clazz.isInstance(obj) && putTmpCache(key, obj);
	}

	public static boolean putTmpCache(String key, Object obj) {
		if (key == null || obj == null) {
			return false;
		}
		sTmp.put(key, obj);
		return true;
	}

	public static void deleteTmpCache(String key) {
		sTmp.remove(key);
	}

	public static Object getPersistedObj(String key, Class<?> clazz) throws IllegalAccessException {
		SQLCacheTable t = table();
		byte[] data = t == null ? null : t.get(key);
		// Decodes the stored bytes as JSON into clazz.
		return data == null ? null : JSON.parseObject(data, clazz);
	}

	/**
	 * @return the object put under key without a class, or null
	 */
	public static Object getPersistedCache(String key) throws IllegalAccessException {
		SQLCacheTable t = table();
		byte[] data = t == null ? null : t.get(key);
		if (data == null) {
			return null;
		}
		try {
			// Bytes that were written as JSON, or whose class cannot be loaded, fail here and are
			// logged and returned as null.
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			TaoLog.Loge(TAG, "unreadable entry " + key + ": " + e);
			return null;
		}
	}

	public static boolean putPersistedCache(String key, Object obj, Class<?> clazz) {
		// A null obj fails isInstance, so nothing is stored and false is returned.
		return clazz.isInstance(obj) && put(key, JSON.toJSONBytes(obj));
	}

	/**
	 * @return false when obj is not Serializable or the cache is not ready
	 */
	public static boolean putPersistedCache(String key, Object obj) {
		if (!(obj instanceof Serializable)) {
			return false;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return put(key, bytes.toByteArray());
		} catch (java.io.IOException e) {
			TaoLog.Loge(TAG, "cannot store " + key + ": " + e);
			return false;
		}
	}

	/**
	 * Both persisted put paths end here; an uninitialised cache gives false.
	 */
	private static boolean put(String key, byte[] data) {
		try {
			SQLCacheTable t = table();
			return t != null && t.put(key, data);
		} catch (IllegalAccessException e) {
			return false;
		}
	}

	public static void delPersistedCache(String key) {
		try {
			SQLCacheTable t = table();
			if (t != null) {
				t.delete(key);
			}
		} catch (IllegalAccessException e) {
			// not initialised: nothing is stored
		}
	}
}
