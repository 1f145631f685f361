/*
 * A lazily created singleton holding one cached thread pool, which creates threads as tasks need
 * them and reuses idle ones, plus the set of registered pages.
 */
package android.taobao.threadpool2;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared worker threads and the task pages registered with them.
 */
public class ThreadPool {

	private static ThreadPool sInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	/**
	 * Weak keys, so registration alone does not keep a page alive; isRegistered turns false once
	 * the page has been collected.
	 */
	private final Set<ThreadPage> mPages = Collections.newSetFromMap(new WeakHashMap<ThreadPage, Boolean>());

	public static synchronized ThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPool();
		}
		return sInstance;
	}

	public synchronized boolean isRegistered(ThreadPage page) {
		return mPages.contains(page);
	}

	synchronized void register(ThreadPage page) {
		mPages.add(page);
	}

	void execute(Runnable r) {
		mExecutor.execute(r);
	}
}
