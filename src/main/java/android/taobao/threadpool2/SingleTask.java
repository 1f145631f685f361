/*
 * Wraps one Runnable; each call to start submits it to the shared pool again.
 */
package android.taobao.threadpool2;

/**
 * One task run on a worker of the shared pool.
 */
public class SingleTask {

	private final Runnable mRunnable;

	public SingleTask(Runnable r, int priority) {
		mRunnable = r;
	}

	public void start() {
		ThreadPool.getInstance().execute(mRunnable);
	}
}
