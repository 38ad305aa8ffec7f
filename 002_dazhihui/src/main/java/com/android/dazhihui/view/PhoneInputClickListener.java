/*
 * Accepts the typed phone number only when it is exactly 11 characters, stores it in AppState,
 * then requests signing and switches to the SMS screen; other lengths do nothing.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.AppState;

class PhoneInputClickListener implements View.OnClickListener {

	final RegisterScreen screen;
	private final EditText input;

	PhoneInputClickListener(RegisterScreen screen, EditText param) {
		this.screen = screen;
		this.input = param;
	}

	@Override
	public void onClick(View v) {
		String id = input.getText().toString();
		if (id.length() == 11) {
			AppState.phoneNumber = id;
			screen.requestSign();
			screen.initSmsScreen();
		}
	}

}
