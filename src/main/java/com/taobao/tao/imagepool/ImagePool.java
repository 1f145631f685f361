/*
 * Keeps loaded pictures in memory by URL and loads them with one task at a time.
 * ImageGroupBase.start registers a group with its priority, and each registration or priority
 * change calls load, which marks work as pending and starts the task if none runs. The task sorts
 * the groups by priority, fetches the first picture a group offers and posts the result to that
 * group's listener on the main thread. It repeats until no group offers a picture and nothing was
 * added meanwhile. All maps and flags are guarded by the pool's lock.
 */
package com.taobao.tao.imagepool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The pictures in memory, by url, and their loader: one worker that takes the next picture from the
 * started groups (lowest priority number first), fetches it over HTTP and decodes it.
 */
public class ImagePool {

	private static final String TAG = "ImagePool";

	/**
	 * Created on first use under the class lock.
	 */
	private static ImagePool sInstance;

	/**
	 * URL to handler; a handler, loaded or not, stays here until cancelLoad or clearCache removes
	 * it.
	 */
	private final HashMap<String, ImageHandler> mHandlers = new HashMap<String, ImageHandler>();
	/**
	 * Group to the priority used for sorting, lower numbers first; the value is copied at
	 * addGroup.
	 */
	private final HashMap<ImageGroupBase, Integer> mGroups = new HashMap<ImageGroupBase, Integer>();
	/**
	 * Results are posted here so feedImage runs on the main thread.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/**
	 * Whether a loading task runs; it is set and cleared under the lock, so at most one task is
	 * started.
	 */
	private boolean mLoading;
	/** A group was added or resumed since the worker last asked the groups. */
	private boolean mPending;

	public static synchronized ImagePool instance() {
		if (sInstance == null) {
			sInstance = new ImagePool();
		}
		return sInstance;
	}

	/**
	 * @return the loaded picture of url, or null
	 */
	public synchronized ImageHandler getImageHandlerInMemory(String url) {
		ImageHandler ih = mHandlers.get(url);
		// A handler with no bitmap yet, made by _createImageHandler or still loading, counts as
		// absent.
		return ih != null && ih.bitmap != null ? ih : null;
	}

	/**
	 * The loaded picture of url, held for the caller until releaseImageHandler; null when it is not
	 * loaded.
	 */
	public synchronized ImageHandler getImageHandler(String url, int cachePolicy) {
		// cachePolicy plays no part here. Only a loaded picture has its count raised, so each
		// non-null result needs one releaseImageHandler.
		ImageHandler ih = getImageHandlerInMemory(url);
		if (ih != null) {
			ih.refCount++;
		}
		return ih;
	}

	/**
	 * The handler of url, made (not loaded) when the pool has none.
	 */
	public synchronized ImageHandler _createImageHandler(String url, int cachePolicy) {
		ImageHandler ih = mHandlers.get(url);
		if (ih == null) {
			ih = new ImageHandler(url, cachePolicy);
			mHandlers.put(url, ih);
		}
		return ih;
	}

	public synchronized void releaseImageHandler(ImageHandler ih) {
		// The count never goes below zero, so extra releases change nothing.
		if (ih.refCount > 0) {
			ih.refCount--;
		}
	}

	/**
	 * Forgets url while it is not loaded: a load under way is dropped when it ends.
	 */
	public synchronized void cancelLoad(String url) {
		ImageHandler ih = mHandlers.get(url);
		// A loaded picture stays; only clearCache frees it.
		if (ih != null && ih.bitmap == null) {
			mHandlers.remove(url);
		}
	}

	/**
	 * Frees the pictures of that cache policy that nobody holds.
	 */
	public synchronized void clearCache(int cachePolicy) {
		// Example for policy 1: A (policy 1, count 0) is recycled and removed; B (policy 1, count
		// 2) and C (policy 2, count 0) stay. The iterator's remove allows dropping entries during
		// the walk.
		for (Iterator<ImageHandler> it = mHandlers.values().iterator(); it.hasNext();) {
			ImageHandler ih = it.next();
			if (ih.cachePolicy == cachePolicy && ih.refCount == 0) {
				if (ih.bitmap != null) {
					// A handler still held elsewhere then gives null from getDrawable.
					ih.bitmap.recycle();
				}
				it.remove();
			}
		}
	}

	synchronized void addGroup(ImageGroupBase group) {
		// Adding a group already present only replaces its priority, so it is never listed twice.
		mGroups.put(group, group.m_priority);
		load();
	}

	public synchronized void groupPriorityChanged(ImageGroupBase group, int from, int to) {
		// A group that was not started, or was removed, is ignored.
		if (mGroups.containsKey(group)) {
			mGroups.put(group, to);
			load();
		}
	}

	public synchronized void removeGroup(ImageGroupBase group) {
		// A picture already being fetched for this group is still posted to its listener.
		mGroups.remove(group);
	}

	private void load() {
		// Every caller holds the lock. mPending is set first so a running task that is about to
		// stop sees the new work and keeps going.
		mPending = true;
		if (!mLoading) {
			mLoading = true;
			new SingleTask(new Runnable() {
				public void run() {
					// Stays false only if loadNext threw. The lock then clears mLoading so the
					// next load can start a task again; on a normal end, loadNext has already
					// cleared it.
					boolean ended = false;
					try {
						while (loadNext()) {
							// next picture
						}
						ended = true;
					} finally {
						if (!ended) {
							synchronized (ImagePool.this) {
								mLoading = false;
							}
						}
					}
				}
			}, 1).start();
		}
	}

	/**
	 * Loads the next picture a group asks for; false (and the worker ends) when none asks.
	 */
	private boolean loadNext() {
		final ArrayList<ImageGroupBase> groups;
		synchronized (this) {
			// Cleared before the snapshot, so a group added after this point sets it again and
			// keeps the task running.
			mPending = false;
			// The list is copied so that each group's scheduleNext can be called outside the
			// pool's lock.
			groups = new ArrayList<ImageGroupBase>(mGroups.keySet());
			Collections.sort(groups, new Comparator<ImageGroupBase>() {
				public int compare(ImageGroupBase a, ImageGroupBase b) {
					// Example: priorities 3 and 1 give 2, so the group with 1 comes first.
					return mGroups.get(a) - mGroups.get(b);
				}
			});
		}
		for (final ImageGroupBase group : groups) {
			// Only the first group offering a picture is served per round. The next round sorts
			// again, so a group added meanwhile with a lower number goes first.
			final ScheduleInfo info = group.scheduleNext();
			if (info != null) {
				// A handler that is already loaded is reported as 0 without any network access.
				final int res = info.ih.bitmap != null ? 0 : fetch(info.ih);
				mMain.post(new Runnable() {
					public void run() {
						// The listener is read when the post runs, so setImageListener(null)
						// before then drops the report.
						ImageGroupBase listener = group.mListener;
						if (listener != null) {
							listener.feedImage(res, info.ih.url, info.index);
						}
					}
				});
				return true;
			}
		}
		synchronized (this) {
			// If something was added since the snapshot, the task loops again with mLoading still
			// true. Otherwise mLoading becomes false and the next load starts a new task.
			mLoading = mPending;
			return mPending;
		}
	}

	/**
	 * @return 0 loaded, -1 the connection failed, -2 the reply is no picture
	 */
	private int fetch(ImageHandler ih) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ih.url).openConnection();
			// A non-200 status such as 404 gives -2, the same as a body that is not a picture.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -2;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read signals the end of the stream, collecting the whole body in memory
			// before decoding.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			Bitmap b = BitmapFactory.decodeByteArray(body.toByteArray(), 0, body.size());
			if (b == null) {
				return -2;
			}
			// The bitmap is set before 0 is returned, and the field is volatile, so the main
			// thread sees it when feedImage runs.
			ih.bitmap = b;
			return 0;
		} catch (IOException e) {
			TaoLog.Loge(TAG, "load failed: " + ih.url + " " + e);
			// An IOException, such as a timeout or no network, gives -1, which groups may try
			// again.
			return -1;
		} finally {
			if (conn != null) {
				// Runs on every exit, including the early -2 returns.
				conn.disconnect();
			}
		}
	}
}
