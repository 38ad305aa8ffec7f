/*
 * Switches the home screen between an expanded panel and the bottom tab bar, based on a Boolean
 * message object. True applies the change at once, while false schedules RestoreViewRunnable to
 * undo it 500 ms later. Messages carrying other objects are ignored.
 */
package com.ixdelor.ui.views;

import com.ixdelor.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewSwitchHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		Object msgData = msg.obj;
		if(msgData instanceof Boolean){
			if((Boolean)msgData){
				BCMHomeView.mainPanel.setPadding(0, 0, 0, 0);
				BCMHomeView.mainPanel.setVisibility(View.VISIBLE);
				BCMHomeView.bottomTabBar.setVisibility(View.GONE);
				BCMHomeView.menuImage.setImageResource(R.drawable.view_switch_handler_0132);
			}else{
				this.postDelayed(new RestoreViewRunnable(this), 500);
			}
		}
	}
}
