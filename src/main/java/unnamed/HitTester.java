/*
 * Circle hit test with the boundary included: centre (0,0), radius 5, touch (3,4) counts.
 */
package unnamed;

public class HitTester {
	/** Is the touch (x, y) within radius r of the centre (cx, cy)? */
	public static boolean isHit(float cx, float cy, float r, int x, int y) {
		return Distance.between(cx, cy, x, y) <= r;
	}
}
