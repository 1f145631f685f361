/*
 * Fetches and parses the update server's JSON and compares dotted version strings part by part.
 * parse never throws, because any failure yields an untouched RemoteVersionInfo. isNewer only
 * delegates to isRemoteNewer.
 */
package unnamed;

import org.json.JSONObject;

/** The update server's version information: GET url, JSON {"version","notes","url","forced"}. */
public class VersionInfoParser {

	/** Every field stays null when the server could not be read. */
	public static RemoteVersionInfo parse(String url) {
		RemoteVersionInfo info = new RemoteVersionInfo();
		try {
			JSONObject o = new JSONObject(new HttpTextFetcher2().fetchText(url));
			// When the fetch succeeds but a key is missing, optString and optBoolean give "" and
			// false, not null.
			info.setVersionName(o.optString("version", ""));
			info.setNotes(o.optString("notes", ""));
			info.setApkUrl(o.optString("url", ""));
			info.setForced(o.optBoolean("forced", false));
		} catch (Exception e) {
		}
		return info;
	}

	/** Is the dotted version remote above local (1.10 above 1.9)? "", "null" or other non-numbers: no. */
	public static boolean isRemoteNewer(String remote, String local) {
		try {
			String[] r = remote.split("\\.");
			String[] l = local.split("\\.");
			for (int i = 0; i < Math.max(r.length, l.length); i++) {
				// A missing part counts as 0, so "1.2" against "1.2.0" compares equal at every
				// position and the answer is false.
				int a = i < r.length ? Integer.parseInt(r[i].trim()) : 0;
				int b = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
				if (a != b) {
					return a > b;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isNewer(String remote, String local) {
		return isRemoteNewer(remote, local);
	}
}
