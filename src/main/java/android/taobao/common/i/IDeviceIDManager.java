/*
 * Per app key, getDeviceID returns the id as a Future, getLocalDeviceID returns a String directly,
 * and clear takes a Context and app key.
 */
package android.taobao.common.i;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * Source of the device id the gateway gave this phone.
 */
public interface IDeviceIDManager {

	void clear(Context context, String appKey);

	Future<String> getDeviceID(Context context, String appKey);

	String getLocalDeviceID(Context context, String appKey);
}
