/*
 * A thin wrapper over one private SharedPreferences file; read is an alias of getString.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file of strings; a missing key reads as "". */
public class PrefsReader {
	private SharedPreferences prefs;

	public PrefsReader(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void clear() {
		// commit writes synchronously before it returns; its success result is discarded, as it is
		// in putString.
		prefs.edit().clear().commit();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public String read(String key) {
		return getString(key);
	}
}
