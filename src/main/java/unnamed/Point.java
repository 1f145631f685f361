/*
 * A plain mutable value for one grid dot, with public fields read and written directly. The state
 * constants reuse Segment's values, so points and segments compare alike.
 */
package unnamed;

/**
 * A dot of the 24-hour lock grid: its centre (x, y), where its hour label goes (labelX, labelY),
 * its hour index and its drawing state. The states are those of the segments (Segment): a selected point
 * locks, an error/unselected one is unlocked.
 */
public class Point {
	public static final int STATE_OK = Segment.LOCKED;
	public static final int STATE_ERROR = Segment.UNLOCKED;

	public float x;
	public float y;
	public float labelX;
	public float labelY;
	/**
	 * The constructor does not set this; callers assign it.
	 */
	public int index;
	public int state;

	public Point(float x, float y, float labelX, float labelY) {
		this.x = x;
		this.y = y;
		this.labelX = labelX;
		this.labelY = labelY;
	}
}
