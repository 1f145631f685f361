/*
 * Euclidean distance between two points: (0,0) to (3,4) gives 5.
 */
package unnamed;

public class Distance {
	public static double between(float x1, float y1, float x2, float y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
}
