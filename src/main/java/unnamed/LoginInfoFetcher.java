/*
 * Requests the pending login list for the stored uuid and parses it, sending the two failure codes
 * to a handler instead.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.garrarix.taoBaoLing.EumnContent;

import java.util.ArrayList;
import java.util.List;

public class LoginInfoFetcher {
	/** The pending login requests; "410" and "201" go to errorHandler as the message's what, with no list. */
	public List<LoginInfo> fetchLoginInfos(Context context, Handler errorHandler) {
		String reply = new SafeCenterClient().requestSafeCenter(AccountTypes.LOGIN_REQUEST
				+ PrefsUtil.getString(context, EumnContent.KEY_UUID.getValue()));
		// The code becomes the message's what, so "201" sends what 201, and the caller still gets
		// an empty list.
		if (reply.equals("410") || reply.equals("201")) {
			errorHandler.sendEmptyMessage(Integer.parseInt(reply));
			return new ArrayList<LoginInfo>();
		}
		return JsonParser.parseLoginInfos(reply);
	}
}
