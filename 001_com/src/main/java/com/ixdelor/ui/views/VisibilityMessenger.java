/*
 * Turns visibility callbacks into Messages whose obj is the Boolean flag and sends them to
 * BCMHomeView.uiHandler, so the view switch runs on that handler's thread.
 */
package com.ixdelor.ui.views;

import android.os.Message;

final class VisibilityMessenger implements VisibilityListener{
	
	VisibilityMessenger(BCMHomeView homeView){
		this.homeView=homeView;
	}

	final BCMHomeView homeView;

	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		Message visibilityMessage = new Message();
		visibilityMessage.obj = Boolean.valueOf(isVisible);
		BCMHomeView.uiHandler.sendMessage(visibilityMessage);
	}
}
