package com.android.dazhihui.widget;

/**
 * Hears the letter touched on a letter index.
 */
public interface LetterSelectListener {
	void onLetterSelected(String letter);
}
