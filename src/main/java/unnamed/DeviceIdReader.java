/*
 * Reads the locally stored push device id for APP_KEY, and turns both a null and an empty id into
 * null.
 */
package unnamed;

import android.content.Context;
import android.taobao.deviceid.DeviceIDManager;
import android.text.TextUtils;

/**
 * The device id the push gateway gave this phone.
 */
public class DeviceIdReader {

	/**
	 * @return the stored id, or null before the phone has one
	 */
	public static String readDeviceId(Context context) {
		String id = DeviceIDManager.getInstance().getLocalDeviceID(context, PushServiceManager.APP_KEY);
		return TextUtils.isEmpty(id) ? null : id;
	}
}
