/*
 * A plain bean for the update server's answer. The string fields stay null until set, and forced
 * defaults to false.
 */
package unnamed;

/** The version information of the update server; every field is null when it could not be read. */
public class RemoteVersionInfo {
	private String versionName;
	private String notes;
	private String apkUrl;
	private boolean forced;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}
}
