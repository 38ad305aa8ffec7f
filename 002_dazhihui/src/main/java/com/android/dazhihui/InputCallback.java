package com.android.dazhihui;

/**
 * Hears what was picked or typed: its position (or kind) and its text.
 */
public interface InputCallback {
	void onInputResult(int position, String text);
}
