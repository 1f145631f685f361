package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Is the secure-payment plug-in (another app, opened by safepay:// links) installed? */
public class AlipayChecker {
	public boolean isMobileSpExist(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("safepay://"));
		// Flag 0 lists every matching activity; an empty list means no handler, so the toast shows
		// and false is returned.
		if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			Toast.makeText(context, "请先安装安全支付插件", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
