/*
 * Builds a connector helper for each call, picking the open-platform helper when the property asks
 * for TOP, optionally wraps it so the reply text passes through a convertor before parsing, and
 * hands it to the ApiRequestMgr singleton. The engine's AsyncDataListener callbacks are forwarded
 * to the caller's MultiTaskAsyncDataListener with the proxy's Context as first argument. The short
 * overloads all funnel into the seven-argument method, passing null for what they omit.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.taobao.apirequest.top.TopConnectorHelper;

/**
 * Asynchronous gateway calls: the request object's fields become the call's data, the reply is
 * parsed into outDo, and the listener gets the ApiResult on the main thread.
 */
public class ApiProxy {

	/**
	 * Rewrites the reply text before it is parsed.
	 */
	public interface DataStrConvertor {
		String convert(String str);
	}

	private final Context mContext;

	public ApiProxy(Context context) {
		mContext = context;
	}

	public ApiID asyncApiCall(Object inputDo, Class<?> outDo, MultiTaskAsyncDataListener listener) {
		return asyncApiCall(null, inputDo, outDo, listener, null, null, null);
	}

	/**
	 * An open-platform call when property.isTop(), a gateway call otherwise.
	 */
	public ApiID asyncApiCall(Object inputDo, Class<?> outDo, MultiTaskAsyncDataListener listener, ApiProperty property) {
		return asyncApiCall(null, inputDo, outDo, listener, property, null, null);
	}

	public ApiID asyncApiCall(String baseUrl, Object inputDo, Class<?> outDo, MultiTaskAsyncDataListener listener) {
		return asyncApiCall(baseUrl, inputDo, outDo, listener, null, null, null);
	}

	/**
	 * @param baseUrl null for the SDK's API base URL
	 * @param sid the session id sent with the call, or null
	 */
	public ApiID asyncApiCall(String baseUrl, Object inputDo, Class<?> outDo,
			final MultiTaskAsyncDataListener listener, ApiProperty property,
			final DataStrConvertor convertor, String sid) {
		// TopConnectorHelper is used as an MTOPConnectorHelper, so both take the same input
		// object, convertor and session id set below.
		final MTOPConnectorHelper helper = property != null && property.isTop() ? new TopConnectorHelper(outDo, baseUrl)
				: new MTOPConnectorHelper(outDo, baseUrl);
		helper.setInputObj(inputDo);
		helper.setConvertor(convertor);
		helper.updateSid(sid);
		ConnectorHelper connector = helper;
		if (convertor != null) {
			// With a convertor the engine sees this wrapper instead: it keeps the helper's URL but
			// hands the parser the converted text rather than the raw bytes.
			connector = new ConnectorHelper() {
				public String getApiUrl() {
					return helper.getApiUrl();
				}

				public Object syncPaser(byte[] all) {
					// Bytes are decoded and re-encoded as UTF-8; a null from the convertor reaches
					// the helper's parser as a null body.
					String text = convertor.convert(new String(all, java.nio.charset.Charset.forName("UTF-8")));
					return helper.syncPaser(text == null ? null : text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
				}
			};
		}
		// listener must be non-null, since the adapter calls it from the engine's callbacks; the
		// returned ApiID is the engine's handle.
		return ApiRequestMgr.getInstance().asyncConnect(connector, new AsyncDataListener() {
			public void onProgress(String desc, int size, int total) {
				listener.onProgress(mContext, desc, size, total);
			}

			public void onDataArrive(ApiResult result) {
				listener.onDataArrive(mContext, result);
			}
		}, property);
	}
}
