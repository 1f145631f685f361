/*
 * Carries account and device settings as plain strings between storage and the screens that show
 * them. Every field is an independent String with a getter and a setter. Nothing is parsed,
 * checked or derived, so values that may be numbers or flags stay text and each caller converts
 * them. A new instance holds null everywhere until its setters run.
 */
package unnamed;

/** The stored account settings a screen shows, read from PrefsUtil (all text). */
public class UserInfo {
	/**
	 * Each field stays null until set; a getter returns exactly the reference last passed to its
	 * setter, null included, with no trimming or checks.
	 */
	private String accountLock;
	private String alipay;
	private String bid;
	private String diffTime;
	private String fastLogin;
	private String imageUrl;
	private String imei;
	private String isJiuxing;
	private String isOtpFast;
	private String localVersion;
	private String lockValue;
	private String login;
	/**
	 * Stored in whatever form the caller passes; this class applies no encryption or masking, so
	 * getPassword returns the same text it was given.
	 */
	private String password;
	private String phone;
	private String pushInfo;
	private String remoteVersion;
	private String safePhone;
	private String softPwd;
	private String userName;
	private String uuid;

	public String getAccountLock() {
		return accountLock;
	}

	public void setAccountLock(String accountLock) {
		this.accountLock = accountLock;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getDiffTime() {
		return diffTime;
	}

	public void setDiffTime(String diffTime) {
		this.diffTime = diffTime;
	}

	public String getFastLogin() {
		return fastLogin;
	}

	public void setFastLogin(String fastLogin) {
		this.fastLogin = fastLogin;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getIsJiuxing() {
		return isJiuxing;
	}

	public void setIsJiuxing(String isJiuxing) {
		this.isJiuxing = isJiuxing;
	}

	public String getIsOtpFast() {
		return isOtpFast;
	}

	public void setIsOtpFast(String isOtpFast) {
		this.isOtpFast = isOtpFast;
	}

	public String getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(String localVersion) {
		this.localVersion = localVersion;
	}

	public String getLockValue() {
		return lockValue;
	}

	public void setLockValue(String lockValue) {
		this.lockValue = lockValue;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPushInfo() {
		return pushInfo;
	}

	public void setPushInfo(String pushInfo) {
		this.pushInfo = pushInfo;
	}

	public String getRemoteVersion() {
		return remoteVersion;
	}

	public void setRemoteVersion(String remoteVersion) {
		this.remoteVersion = remoteVersion;
	}

	public String getSafePhone() {
		return safePhone;
	}

	public void setSafePhone(String safePhone) {
		this.safePhone = safePhone;
	}

	public String getSoftPwd() {
		return softPwd;
	}

	public void setSoftPwd(String softPwd) {
		this.softPwd = softPwd;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
