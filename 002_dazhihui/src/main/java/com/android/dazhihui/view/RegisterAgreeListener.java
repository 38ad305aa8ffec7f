/*
 * Checking the box clears both fullOptionState and baseOptionState to 0 and checks the stored
 * CheckBox; unchecking only sets fullOptionState to 1 and leaves baseOptionState as it was.
 */
package com.android.dazhihui.view;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.AppState;

class RegisterAgreeListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterScreen screen;
	private final CheckBox checkBox;

	RegisterAgreeListener(RegisterScreen screen, CheckBox checkBox) {
		this.screen = screen;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			AppState.fullOptionState = 0;
			AppState.baseOptionState = 0;
			checkBox.setChecked(true);
		} else {
			AppState.fullOptionState = 1;
		}
	}

}
