package unnamed;

/**
 * A dot of the 24-hour lock grid: its centre (x, y), where its hour label goes (labelX, labelY),
 * its hour index and its drawing state.
 */
public class Point {
	public static final int STATE_OK = 1;
	public static final int STATE_ERROR = 2;

	public float x;
	public float y;
	public float labelX;
	public float labelY;
	public int index;
	public int state;

	public Point(float x, float y, float labelX, float labelY) {
		this.x = x;
		this.y = y;
		this.labelX = labelX;
		this.labelY = labelY;
	}
}
