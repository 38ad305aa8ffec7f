package com.android.dazhihui.util;

import java.util.ArrayList;

public class StringUtil {
	/**
	 * The parts of text between the separators, empty parts included: "10.0.0.172" split at "."
	 * gives 10, 0, 0, 172.
	 */
	public static ArrayList split(String text, String separator) {
		ArrayList parts = new ArrayList();
		int start = 0;
		int i;
		while ((i = text.indexOf(separator, start)) >= 0) {
			parts.add(text.substring(start, i));
			start = i + separator.length();
		}
		parts.add(text.substring(start));
		return parts;
	}
}
