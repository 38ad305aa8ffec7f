/*
 * Back handler: in screen states 500 to 503 it returns to the one-key screen, and in any other
 * state it closes the register screen.
 */
package com.android.dazhihui.view;

import android.view.View;

class RegisterBackClickListener implements View.OnClickListener {

	final RegisterScreen screen;

	RegisterBackClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (screen.screenState == 500 || screen.screenState == 502 || screen.screenState == 501 || screen.screenState == 503) {
			screen.initOneKeyScreen();
		} else {
			screen.finish();
		}
	}

}
