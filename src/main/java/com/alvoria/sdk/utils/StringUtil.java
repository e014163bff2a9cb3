/*
 * Splits a string into single-char strings, so a surrogate pair gives two entries.
 */
package com.alvoria.sdk.utils;

public class StringUtil {
	/**
	 * One entry per char.
	 */
	public static String[] String2StringArr(String str) {
		String[] arr = new String[str.length()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = String.valueOf(str.charAt(i));
		}
		return arr;
	}
}
