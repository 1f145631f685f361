/*
 * Is the base every picture group extends. The pool calls scheduleNext on its loading task and
 * feedImage on the main thread through mListener. start() registers the group with a copy of
 * m_priority, so a later priority change needs ImagePool.groupPriorityChanged.
 */
package com.taobao.tao.imagepool;

import android.app.Application;

import java.util.ArrayList;

/**
 * A group of pictures loaded by the pool: after start() the pool asks the group for the next picture
 * (scheduleNext), groups with a lower priority number first, loads it and reports it to the group's
 * listener (feedImage) on the main thread.
 */
public abstract class ImageGroupBase {

	protected String m_name;
	protected Application m_context;
	protected int m_priority;
	protected int m_cachePolicy;
	/**
	 * Volatile because the pool reads it on the main thread while it may be set from another
	 * thread. The listener is itself a group, so a group may report to itself or to another group.
	 */
	volatile ImageGroupBase mListener;

	public ImageGroupBase(String name, Application context, int priority, int cachePolicy) {
		m_name = name;
		m_context = context;
		m_priority = priority;
		m_cachePolicy = cachePolicy;
	}

	/**
	 * @param listener gets feedImage and onProgress; null stops the reports
	 */
	public void setImageListener(ImageGroupBase listener) {
		mListener = listener;
	}

	public int getCachePolicy() {
		return m_cachePolicy;
	}

	public void start() {
		// Registering twice only updates the stored priority. Nothing is loaded until a registered
		// group's scheduleNext offers a picture.
		ImagePool.instance().addGroup(this);
	}

	public abstract void setURIList(ArrayList uriList);

	public abstract void appendList(ArrayList uriList);

	public abstract void appendURIList(ArrayList uriList);

	public abstract boolean setActiveWindow(int startPosition, int size);

	public abstract void deleteImage(String uri);

	public abstract void pause();

	public abstract void resume();

	/**
	 * @return the next picture to load, null when there is none now
	 */
	public abstract ScheduleInfo scheduleNext();

	/**
	 * @param res 0 loaded; -1 failed, may be tried again; -2 failed for good
	 */
	public abstract void feedImage(int res, String uri, int index);

	public abstract void setHandlerList(ArrayList handlerList);

	public abstract void onProgress(String desc, int size, int total, String uri, int index);

	public abstract void destroy();

	public abstract void clear();
}
