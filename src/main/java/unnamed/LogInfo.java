/*
 * A plain bean for one security-log entry; every field keeps Java's default (0 or null) until it
 * is set.
 */
package unnamed;

/** One event of the security log: category (0 web, 1 messenger), place, epoch ms, type (1 = blocked). */
public class LogInfo {
	private int category;
	private String location;
	/**
	 * Epoch milliseconds.
	 */
	private long time;
	private int type;
	/**
	 * A display name kept apart from the numeric category; nothing here keeps the two in step.
	 */
	private String categoryName;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
