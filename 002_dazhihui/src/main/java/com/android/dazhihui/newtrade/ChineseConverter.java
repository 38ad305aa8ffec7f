package com.android.dazhihui.newtrade;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into the pinyin initials a stock is searched by ("中国平安" gives "ZGPA").
 */
public class ChineseConverter {
	private static Transliterator toLatin;

	/**
	 * The readings of the text as upper-case pinyin initials; one reading, or none for empty text.
	 */
	public static synchronized String[] convert(String text) {
		if (text == null || text.length() == 0)
			return new String[0];
		if (toLatin == null)
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		StringBuffer initials = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			String syllable = toLatin.transliterate(text.substring(i, i + 1)).trim();
			if (syllable.length() > 0)
				initials.append(Character.toUpperCase(syllable.charAt(0)));
		}
		return new String[] { initials.toString() };
	}
}
