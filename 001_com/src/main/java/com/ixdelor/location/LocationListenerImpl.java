/*
 * Location callback that ends the request with stop() and then delivers the fix. While a handler
 * is set, it sends 1001 and passes the fix to handleLocation, then clears the handler. After that,
 * later fixes only update the latitude and longitude strings.
 */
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
	public final void onReceiveLocation(BDLocation location) {
		owner.stop();
		if (owner.handler != null) {
			Message msg = new Message();
			msg.what = 1001;
			owner.handler.sendMessage(msg);
		}
		if (location != null) {
			if (owner.handler != null) {
				owner.handleLocation(location);
				owner.handler = null;
			} else {
				owner.latitude = String.valueOf(location.getLatitude());
				owner.longitude = String.valueOf(location.getLongitude());
			}
		}
	}

	@Override
	public final void onReceivePoi(BDLocation location) {
		owner.stop();
	}
}
