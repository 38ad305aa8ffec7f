/*
 * A Button whose background shows one drawable while pressed and enabled, and another drawable in
 * every other state.
 */
package brivono.akey.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class SelectorButton extends Button {

	public SelectorButton(Context context) {
		super(context);
	}
	
	public void setPressedBackground(Drawable pressedDraw, Drawable normalDraw) {
		StateListDrawable selector = new StateListDrawable();
		// Added first because a StateListDrawable uses the first matching entry, and the empty set
		// that follows matches every state.
		selector.addState(PRESSED_ENABLED_STATE_SET, pressedDraw);
		selector.addState(EMPTY_STATE_SET, normalDraw);
		setBackgroundDrawable(selector);
	}
}
