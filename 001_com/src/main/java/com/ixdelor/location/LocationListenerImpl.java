package com.ixdelor.location;

import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Handle the callback after get location
 */
public final class LocationListenerImpl implements BDLocationListener {
	final LocationHelper owner;

	public LocationListenerImpl(LocationHelper helper) {
		owner = helper;
	}

	@Override
	public final void onReceiveLocation(BDLocation paramBDLocation) {
		// Stopping first cancels the timeout, so a fix that arrives within 5000 ms does not also
		// produce 3001.
		owner.stop();
		if (owner.handler != null) {
			Message msg = new Message();
			msg.what = 1001;
			owner.handler.sendMessage(msg);
		}
		if (paramBDLocation != null) {
			if (owner.handler != null) {
				// The first fix goes to the handler as 2001. The handler is then cleared, so later
				// fixes only update the latitude and longitude strings.
				owner.handleLocation(paramBDLocation);
				owner.handler = null;
			} else {
				owner.latitude = String.valueOf(paramBDLocation.getLatitude());
				owner.longitude = String.valueOf(paramBDLocation.getLongitude());
			}
		}
	}

	@Override
	public final void onReceivePoi(BDLocation paramBDLocation) {
		owner.stop();
	}
}
