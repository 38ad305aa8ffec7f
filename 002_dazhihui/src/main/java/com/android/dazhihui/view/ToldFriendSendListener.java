/*
 * Sends the invite only when the phone field holds exactly 11 characters; otherwise the click does
 * nothing and no message is shown.
 */
package com.android.dazhihui.view;

import android.view.View;

class ToldFriendSendListener implements View.OnClickListener {
	final ToldFriendScreen screen;
	
	ToldFriendSendListener(ToldFriendScreen toldFriendScreen) {
		screen = toldFriendScreen;
	}

	@Override
	public void onClick(View v) {
		if (screen.phoneEdit.getText().toString().length() == 11) {// 判断是否真确手机号
			screen.sendInvite();
		}
	}
}
