/*
 * Submits the SMS registration from the register screen, unless an SMS was sent less than five
 * minutes ago, in which case it shows a warning screen of type 18 instead.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;

class RegisterSmsClickListener implements View.OnClickListener {

	final RegisterScreen screen;
	private final EditText input;

	RegisterSmsClickListener(RegisterScreen screen, EditText param) {
		this.screen = screen;
		this.input = param;
	}

	@Override
	public void onClick(View v) {
		// 距上次发送短信不足5分钟时提示
		if (System.currentTimeMillis() - AppState.smsSendTime < 300000L) {
			// WarnActivity.prepare runs before the warning intent is built and started.
			WarnActivity.prepare(screen);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 18);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(screen, WarnActivity.class);
			screen.startActivity(intent);
		} else {
			// The soft keyboard is hidden with the input's window token before submitRegister
			// runs.
			InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			screen.submitRegister();
		}
	}

}
