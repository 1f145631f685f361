/*
 * Progress and final-result callbacks of the engine; ApiProxy adapts them.
 */
package android.taobao.apirequest;

/**
 * Result of ApiRequestMgr.asyncConnect, delivered on the main thread.
 */
public interface AsyncDataListener {

	void onProgress(String desc, int size, int total);

	void onDataArrive(ApiResult result);
}
