/*
 * Closes the keypad's dialog when the OK button is clicked and ignores any other view id, so
 * keypad.dlg_ has to be set before that click.
 */
package com.ixdelor.ui.specialwidget;

import android.view.View;

import com.ixdelor.R;

/**
 * 
 * 数字键盘确认键的点击事件
 * 
 */
class DigitPasswordKeypadFinishOnClickListener implements View.OnClickListener {
	final DigitPasswordKeyPad keypad;

	DigitPasswordKeypadFinishOnClickListener(DigitPasswordKeyPad keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.digitkeypad_ok:
			keypad.dlg_.dismiss();
			break;
		default:
			break;
		}
	}

}
