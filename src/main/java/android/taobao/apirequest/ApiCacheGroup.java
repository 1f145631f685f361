/*
 * Collects cache keys under one group key, then deletes each of them from both stores of Cache and
 * forgets them; both methods lock the group so adding and invalidating never interleave.
 */
package android.taobao.apirequest;

import android.taobao.cache.Cache;

import java.util.ArrayList;

/**
 * The cache keys of related requests under one group key, so they can be dropped together.
 */
public class ApiCacheGroup {

	private final String mGroupKey;
	private final ArrayList<String> mKeys = new ArrayList<String>();

	public ApiCacheGroup(String groupKey) {
		mGroupKey = groupKey;
	}

	public String getGroupKey() {
		return mGroupKey;
	}

	public synchronized void addApiCache(String key) {
		// A key is stored once however often it is added, so invalidation deletes it once.
		if (!mKeys.contains(key)) {
			mKeys.add(key);
		}
	}

	/**
	 * Drops every entry of the group from the temporary and the persisted cache.
	 */
	public synchronized void invalidAllCache() {
		for (String key : mKeys) {
			Cache.deleteTmpCache(key);
			Cache.delPersistedCache(key);
		}
		// After clearing, the group is empty and can collect keys again.
		mKeys.clear();
	}
}
