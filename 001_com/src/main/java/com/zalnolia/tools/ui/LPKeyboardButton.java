package com.zalnolia.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A key of LPKeyboardView (declared in layout "keyboard"), and the record of one typed key in
 * LPKeyboardView.buttonlist, which keeps the typed text out of the password field.
 */
public class LPKeyboardButton extends Button {

	public LPKeyboardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The record of one press of key.
	 */
	public LPKeyboardButton(Context context, CharSequence text) {
		super(context);
		setText(text);
	}
}
