/*
 * Accepts the SMS code only when it is exactly 6 characters, stores it as the screen's userId and
 * requests registration; other lengths are ignored.
 */
package com.android.dazhihui.view;

import android.view.View;

class VerifyCodeClickListener implements View.OnClickListener {

	final RegisterScreen screen;

	VerifyCodeClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		String id = screen.smsInput.getText().toString();
		if (id.length() == 6) {
			screen.userId = id;
			screen.requestRegister();
		}
	}

}
