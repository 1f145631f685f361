/*
 * A mutable holder filled by SafeCenterBindClient.read, which writes the package-private fields
 * directly and the private ones through setters. PrefsUtil.saveAccount then copies these values
 * into the store.
 */
package unnamed;

/**
 * A binding result (SafeCenterBindClient) and the OTP state of a screen: the result code, the bid (the
 * OTP seed), the client id, the device id, the server-minus-local time offset in seconds, the profile,
 * the account already bound to this device (for "406") and the alipay state ("0", "1", "2").
 */
public class InitResultInfo {
	private String bid = "";
	private String uniqueId = "";
	private String alipayState = "0";
	String result = "";
	String boundAccount = "";
	String imei = "";
	/**
	 * Seconds as text; "0" means no offset is known.
	 */
	String diffTime = "0";
	/**
	 * These start as the text "null", the store's marker for unset, so an unfilled profile is
	 * saved as unset rather than empty.
	 */
	String userName = "null";
	String phone = "null";
	String imageUrl = "null";

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getResult() {
		return result;
	}

	public String getBoundAccount() {
		return boundAccount;
	}

	public String getAlipayState() {
		return alipayState;
	}

	public void setAlipayState(String alipayState) {
		this.alipayState = alipayState;
	}
}
