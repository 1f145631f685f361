/*
 * Mirrors one preferences file in a map guarded by the object's lock. The constructor loads the
 * file; the getters and putters work only on the map. commit rewrites the whole file from the map,
 * and reload replaces the map with the file's contents.
 */
package com.taobao.statistic.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings kept in a SharedPreferences file: changes stay in memory until commit; reload drops them
 * and reads the file again.
 */
public class PersistentConfig {

	private final SharedPreferences mPrefs;
	private final HashMap<String, Object> mValues = new HashMap<String, Object>();

	public PersistentConfig(Context context, String name) {
		mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		reload();
	}

	/** @return the value, 0 when there is none */
	public synchronized long getLong(String key) {
		Object v = mValues.get(key);
		// A value held under another type, such as a String, also gives 0.
		return v instanceof Long ? (Long) v : 0;
	}

	/** @return the value, null when there is none */
	public synchronized String getString(String key) {
		Object v = mValues.get(key);
		return v instanceof String ? (String) v : null;
	}

	public synchronized void putLong(String key, long value) {
		mValues.put(key, value);
	}

	public synchronized void putString(String key, String value) {
		mValues.put(key, value);
	}

	public synchronized void remove(String key) {
		mValues.remove(key);
	}

	public synchronized void commit() {
		// The file is cleared first, so keys removed from the map also vanish from the file.
		SharedPreferences.Editor editor = mPrefs.edit().clear();
		for (Map.Entry<String, Object> e : mValues.entrySet()) {
			if (e.getValue() instanceof Long) {
				editor.putLong(e.getKey(), (Long) e.getValue());
			} else {
				// Every value that is not a Long is written as a String.
				editor.putString(e.getKey(), (String) e.getValue());
			}
		}
		editor.commit();
	}

	public synchronized void reload() {
		// The map is cleared first, so keys no longer in the file don't linger.
		mValues.clear();
		mValues.putAll(mPrefs.getAll());
	}
}
