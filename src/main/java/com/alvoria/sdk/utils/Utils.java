/*
 * Null and the zero-length string are treated alike; whitespace counts as content.
 */
package com.alvoria.sdk.utils;

public class Utils {
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
