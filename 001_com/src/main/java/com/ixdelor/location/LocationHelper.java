/*
 * Singleton around the application's shared location client that reports one location fix to a
 * Handler. start() sends message 1001, configures the client, arms a 5-second LocationTimeoutTask
 * and starts the client. LocationListenerImpl then calls stop() and handleLocation; if the timeout
 * fires, it calls stop() and sends 3001 with an error text. stop() cancels the timer and stops the
 * client.
 */
package com.ixdelor.location;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdelor.IxdelorApplication;

import java.util.Timer;

public final class LocationHelper {
	private static LocationHelper instance = null;

	Context context = null;

	Handler handler = null;

	public Timer timer = null;
	
	public LocationListenerImpl locationListener = new LocationListenerImpl(this);
	public String latitude = "";
	public String longitude = "";
	private LocationClient locationClient;

	public LocationHelper() {
		locationClient = IxdelorApplication.getInstance2().locationClient;
		locationClient.registerLocationListener(locationListener);
	}

	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}

	public final void start(Activity activity, Handler h) {
		this.context = activity;
		this.handler = h;
		Message msg = new Message();
		msg.what = 1001;
		handler.sendMessage(msg);
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.ixdelor.new");
		option.disableCache(true);
        option.setPriority(2);
        option.setPoiNumber(10);
        option.setAddrType("all");
        option.disableCache(true);

		locationClient.setLocOption(option);
		// Cancelling any earlier timer leaves only one pending timeout when start() is called
		// again.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new LocationTimeoutTask(this), 5000L);
		locationClient.start();
	}

	protected final void handleLocation(BDLocation location) {
		Message msg = new Message();
		msg.what = 2001;
		Bundle data = new Bundle();
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		data.putDouble("lat", lat);
		data.putDouble("lon", lon);
		// The city is added only for network fixes, and a name ending in "市" loses that character.
		// Other fix types carry only lat and lon.
		if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			String city = location.getCity();
			if (city.contains("市")) {
				city = city.replace("市", "");
			}
			data.putString("city", city);
		}
		msg.setData(data);
		this.handler.sendMessage(msg);
	}

	public final void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.locationClient != null) {
			this.locationClient.stop();
		}
	}
}
