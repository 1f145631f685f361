/*
 * Caches one object per key, built by the subclass's instance(). Every access locks this manager.
 */
package android.taobao.util;

import java.util.HashMap;

/**
 * Keeps one instance per key: the first createInstance for a key builds it through instance(),
 * later calls return the same object until release.
 */
public abstract class InstanceMgr {

	private final HashMap<String, Object> mInstances = new HashMap<String, Object>();

	/**
	 * Builds the instance for key; null when there is none.
	 */
	protected abstract Object instance(String key, Object creater);

	public synchronized Object createInstance(String key, Object creater) {
		Object o = mInstances.get(key);
		if (o == null) {
			o = instance(key, creater);
			// A null result is not stored, so the next call for that key tries instance() again.
			if (o != null) {
				mInstances.put(key, o);
			}
		}
		return o;
	}

	/**
	 * Only forgets the object; a caller that still holds it keeps it.
	 */
	public synchronized void release(String key) {
		mInstances.remove(key);
	}

	public synchronized void releaseAll() {
		mInstances.clear();
	}
}
