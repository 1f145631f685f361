/*
 * Plain holder of an hour index and its lock state; both fields are public and unchecked.
 */
package unnamed;

/**
 * One hour of the 24-hour lock grid. The lock mask is the sum of state << index, so LOCKED is 1 and
 * UNLOCKED (the default) is 0.
 */
public class Segment {
	public static final int UNLOCKED = 0;
	public static final int LOCKED = 1;

	public int index;
	public int state = UNLOCKED;
}
