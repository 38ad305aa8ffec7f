/*
 * Callback that reports the letter currently being touched, as a string.
 */
package com.ixdelor.ui.views;

public interface OnLetterChangedListener {
	public void onTouchingLetterChanged(String letter);
}
