package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The search field of the stock search: when the results are touched it gives up the focus and
 * the soft keyboard goes.
 */
public class SearchEditText extends EditText {
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The field steps back: it gives up the focus. */
	public void swipeDown() {
		clearFocus();
	}

	public void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
