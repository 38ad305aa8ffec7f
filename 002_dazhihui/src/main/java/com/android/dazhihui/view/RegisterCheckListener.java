/*
 * While checkBox is checked, any change forces otherBox back to checked and leaves baseOptionState
 * alone; otherwise the new state sets baseOptionState to 0 when checked and 1 when not.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppState;

class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterScreen screen;
	private final CheckBox checkBox;
	private final CheckBox otherBox;

	RegisterCheckListener(RegisterScreen screen, CheckBox checkBox, CheckBox otherBox) {
		this.screen = screen;
		this.checkBox = checkBox;
		this.otherBox = otherBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Tested before isChecked, so the first box's state takes priority.
		if (checkBox.isChecked()) {
			otherBox.setChecked(true);
		} else if (isChecked) {
			AppState.baseOptionState = 0;
		} else {
			AppState.baseOptionState = 1;
		}
	}
}
