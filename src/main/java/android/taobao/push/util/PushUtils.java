/*
 * Stores and reads two push-related strings, a push key and a user token, in one private
 * SharedPreferences file. Each setter opens that file, writes one entry and commits. Each getter
 * reads its entry and returns an empty string when nothing has been stored, so callers cannot tell
 * an unset value from an empty one. clearPushInfo wipes both entries at once.
 */
package android.taobao.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.taobao.util.TaoLog;

public class PushUtils {

	private static final String PUSH_KEY = "push_Key";
	private static final String PUSH_USER_TOKEN="push_user_token";
	private static final String PUSH_KEY_STORAGE = "push_key_storage";
	private static final String TAG="PushUtils";

	public static void setPushKey(Context context,String PushKey) {
		
		TaoLog.Logd(TAG, "savePushKey");

		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(PUSH_KEY, PushKey);
		// commit writes synchronously on the calling thread, and its boolean result is ignored
		// here.
		editor.commit();

	}
	
	
	public static void setPushUserToken(Context context,String PushToken){
		TaoLog.Logd(TAG, "setPushUserToken");
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(PUSH_USER_TOKEN, PushToken);
		editor.commit();
	}
	
	
	public static void clearPushInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// clear removes every key in this preferences file, so after the commit both the push key
		// and the user token read back as empty strings.
		editor.clear();
		editor.commit();
	}
	
	public static String getPushKey(Context context){
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		String PushKey=sp.getString(PUSH_KEY, "");
		TaoLog.Logd(TAG, "get pushKey");
		return PushKey;
	}
	
	public static String getPushUserToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		String token=sp.getString(PUSH_USER_TOKEN, "");
		TaoLog.Logd(TAG, "get user token");
		return token;
	}
	
	
}
