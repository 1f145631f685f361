/*
 * Sends the "11;" request with the stored uuid and returns the raw reply text unparsed.
 */
package unnamed;

import android.content.Context;

import com.garrarix.taoBaoLing.EumnContent;

public class ProtectInfoFetcher {
	/** The account's protections ("11;uuid"): JSON, or "410" / "201". */
	public String fetchProtectInfo(Context context) {
		return new SafeCenterClient().requestSafeCenter("11;" + PrefsUtil.getString(context, EumnContent.KEY_UUID.getValue()));
	}
}
