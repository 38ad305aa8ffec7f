/*
 * Drops every whitespace run from each inserted chunk, so typed or pasted spaces never reach the
 * field.
 */
package mividex.mobile.usbkey.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class SpaceInputFIlter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
	        Spanned dest, int dstart, int dend) {
		return source.toString().replaceAll("\\s+", "");
	}
}
