/*
 * Hotline button handler that builds a tel: Uri from the phonenumber string resource and starts
 * the CALL action for it from the register screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.dazhihui.R;

class CallHotlineClickListener implements View.OnClickListener {

	final RegisterScreen screen;

	CallHotlineClickListener(RegisterScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		String helpphone = screen.getString(R.string.phonenumber);
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
				+ helpphone));
		screen.startActivity(intent);
	}

}
