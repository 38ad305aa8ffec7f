/*
 * Closes the screen when its view is clicked.
 */
package com.android.dazhihui.view;

import android.view.View;

class ToldFriendCloseListener implements View.OnClickListener {
	final ToldFriendScreen screen;
	
	ToldFriendCloseListener(ToldFriendScreen toldFriendScreen) {
		screen = toldFriendScreen;
	}
	
	@Override
	public void onClick(View v) {
		screen.finish();
	}
}
