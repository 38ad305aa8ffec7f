package com.mividex.ui.util;

public class StringUtility {

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Null becomes the empty string.
	 */
	public static String ensure(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Null stays null.
	 */
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}
}
