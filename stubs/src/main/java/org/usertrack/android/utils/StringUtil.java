package org.usertrack.android.utils;

/**
 * Stand-in for the string helper of an outside tracking library that no registry serves (not the real
 * library): the one call the statistics modules make.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
