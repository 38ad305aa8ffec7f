/*
 * Click handler that rebuilds the register screen's one-key view through initOneKeyScreen, with no
 * other state change.
 */
package com.android.dazhihui.view;

import android.view.View;

class RegisterRefreshClickListener implements View.OnClickListener {

	final RegisterScreen screen;

	RegisterRefreshClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.initOneKeyScreen();
	}
}
