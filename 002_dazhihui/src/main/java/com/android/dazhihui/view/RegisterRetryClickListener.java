/*
 * Retry click handler that returns the register screen to its one-key view by calling
 * initOneKeyScreen.
 */
package com.android.dazhihui.view;

import android.view.View;

class RegisterRetryClickListener implements View.OnClickListener {

	final RegisterScreen screen;

	RegisterRetryClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
	    screen.initOneKeyScreen();
	}

}
