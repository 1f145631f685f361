/*
 * A mutable bean filled by JsonParser.parseMsgInfo. Every field starts as "", so the getters
 * return null only if a setter was given null.
 */
package unnamed;

/** SMS binding: the account nick, the raw server reply, the account's phone and the bind code. */
public class MsgInfo {
	private String nick = "";
	/**
	 * Holds the raw reply on success, or "410" when the reply could not be parsed.
	 */
	private String response = "";
	private String phone = "";
	private String bindCode = "";

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBindCode() {
		return bindCode;
	}

	public void setBindCode(String bindCode) {
		this.bindCode = bindCode;
	}
}
