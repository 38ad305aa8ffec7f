package com.baidu.location;

/*
 * Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; the location client. A fix comes from the platform
 * LocationManager's last known location (GPS, then network); with none, no fix is delivered.
 */
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation fix = lastKnown();
		if (fix == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation lastKnown() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return null;
			}
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			int type = BDLocation.TypeGpsLocation;
			if (l == null) {
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				type = BDLocation.TypeNetWorkLocation;
			}
			if (l == null) {
				return null;
			}
			BDLocation b = new BDLocation();
			b.setLatitude(l.getLatitude());
			b.setLongitude(l.getLongitude());
			b.setLocType(type);
			b.setCity(l.getExtras() != null ? l.getExtras().getString("city", "") : "");
			return b;
		} catch (SecurityException e) {
			return null;
		}
	}
}
