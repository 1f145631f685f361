/*
 * Pairs the handler to load with the index the group gets back in feedImage.
 */
package com.taobao.tao.imagepool;

/**
 * The next picture a group wants loaded: its handler and the group's index for it.
 */
public class ScheduleInfo {

	public int index;
	public ImageHandler ih;
}
