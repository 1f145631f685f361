/*
 * Queues runnables and feeds them to the shared pool, keeping at most mMax running. Each task that
 * finishes frees its slot and starts the next one waiting.
 */
package android.taobao.threadpool2;

import java.util.LinkedList;

/**
 * A group of tasks on the shared pool that runs at most setSimulTask(n) of them at once; the rest
 * wait in order.
 */
public class ThreadPage {

	private final LinkedList<Runnable> mWaiting = new LinkedList<Runnable>();
	private int mMax = 1;
	private int mRunning;

	public ThreadPage(int priority) {
		ThreadPool.getInstance().register(this);
	}

	public synchronized void setSimulTask(int max) {
		mMax = max;
		next();
	}

	public synchronized void execute(final Runnable r, int priority) {
		mWaiting.add(r);
		next();
	}

	private synchronized void next() {
		// With a max of 2 and three tasks queued, two start and the third waits until one ends; a
		// max of 0 starts none.
		while (mRunning < mMax && !mWaiting.isEmpty()) {
			final Runnable r = mWaiting.removeFirst();
			mRunning++;
			ThreadPool.getInstance().execute(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						synchronized (ThreadPage.this) {
							mRunning--;
							next();
						}
					}
				}
			});
		}
	}
}
