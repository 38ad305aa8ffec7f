/*
 * Timer task fired 5 seconds after LocationHelper.start(). It stops location and sends message
 * 3001, whose obj is the network_error string.
 */
package com.ixdelor.location;

import android.os.Message;

import com.ixdelor.R;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask {
	
	final LocationHelper owner;

	LocationTimeoutTask(LocationHelper helper) {
		owner = helper;
	}

	@Override
	public final void run() {
		owner.stop();
		Message msg = new Message();
		msg.what = 3001;
		msg.obj = owner.context.getString(R.string.network_error);
		owner.handler.sendMessage(msg);
	}
}
