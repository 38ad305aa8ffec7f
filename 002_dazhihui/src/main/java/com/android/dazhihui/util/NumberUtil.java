package com.android.dazhihui.util;

public class NumberUtil {
	/** The number in text, or 0 when it is none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
