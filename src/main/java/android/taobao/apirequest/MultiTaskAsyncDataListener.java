/*
 * Same callbacks as AsyncDataListener with a leading context argument, where ApiProxy passes its
 * Context.
 */
package android.taobao.apirequest;

/**
 * Result of an ApiProxy call, delivered on the main thread with the proxy's context object.
 */
public interface MultiTaskAsyncDataListener {

	void onProgress(Object context, String desc, int size, int total);

	void onDataArrive(Object context, ApiResult result);
}
