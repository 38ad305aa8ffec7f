/*
 * Forwards the what code of each message to the screen's messageReceiver. Messages that arrive
 * while messageReceiver is null are dropped.
 */
package com.android.dazhihui.view;

import android.os.Handler;
import android.os.Message;

class CsyExpectedHandler extends Handler {
	final CsyExpectedScreen screen;
	
	CsyExpectedHandler(CsyExpectedScreen csyExpectedScreen) {
		screen = csyExpectedScreen;
	}

	@Override
	public void handleMessage(Message message) {
		if (screen.messageReceiver != null)
			screen.messageReceiver.onMessage(message.what);
	}
}
