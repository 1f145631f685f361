/*
 * An immutable value holding one lock type as JsonParser.parseLockTypes reads it, with the code
 * already turned into text.
 */
package unnamed;

/** A lockable account type of the account lock (service 10): name, code (a bit flag), title, subtitle. */
public class ListItem {
	private String name;
	/**
	 * Decimal text of the reply's integer code.
	 */
	private String code;
	private String title;
	private String subtitle;

	public ListItem(String name, String code, String title, String subtitle) {
		this.name = name;
		this.code = code;
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
