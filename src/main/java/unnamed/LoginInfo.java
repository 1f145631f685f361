/*
 * An immutable record of one pending login request; getType and getToken are aliases of
 * getRequestType and getCheckId.
 */
package unnamed;

/** A pending login request (one-key verification): when, where, what kind, and its check id. */
public class LoginInfo {
	private String time;
	private String location;
	private String requestType;
	/**
	 * Filled from the reply's "token" field by JsonParser, hence the getToken alias.
	 */
	private String checkId;

	public LoginInfo(String time, String location, String requestType, String checkId) {
		this.time = time;
		this.location = location;
		this.requestType = requestType;
		this.checkId = checkId;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getRequestType() {
		return requestType;
	}

	public String getType() {
		return getRequestType();
	}

	public String getCheckId() {
		return checkId;
	}

	public String getToken() {
		return getCheckId();
	}
}
