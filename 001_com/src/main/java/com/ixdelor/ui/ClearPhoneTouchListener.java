package com.ixdelor.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens the contact picker for the phone field when a touch ends over the icon at the right edge.
 */
final class ClearPhoneTouchListener implements View.OnTouchListener {
	final BranchInfoRunnable owner;
	
	private final EditText input;
	private final int drawableWidth;
	
	ClearPhoneTouchListener(BranchInfoRunnable owner, EditText input, int drawableWidth) {
		this.owner = owner;
		this.input = input;
		this.drawableWidth = drawableWidth;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float fx = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP : {
                // touch released over the icon at the right edge
                if (fx > input.getWidth() - drawableWidth) {
                	owner.task.owner.activity.setPhoneEditText(input);
                	owner.task.owner.activity.pickContact();
                	InputMethodManager inputmanager = (InputMethodManager)owner.task.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard only when an input method is active and a view has focus,
					// since the window token comes from that view.
					if (inputmanager.isActive() && owner.task.owner.activity.getCurrentFocus() != null)
						inputmanager.hideSoftInputFromWindow(owner.task.owner.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
        }
		// Returning false lets the EditText handle the touch as well.
		return false;
	}
}
