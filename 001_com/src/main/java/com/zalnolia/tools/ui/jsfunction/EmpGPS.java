package com.zalnolia.tools.ui.jsfunction;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalnolia.tools.ui.LPWebView;
import com.zalnolia.tools.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * geolocation.getCurrentLocation of the web view: one position fix from the GPS (or, when GPS is
 * off, the network) provider. The callback gets (0, Coordinates) with latitude and longitude, or
 * an error code and null; when no fix comes within time seconds, the last known position is used
 * if there is one.
 */
public class EmpGPS {

	final String UNKNOWN_ERROR = "1";
	final String NOT_SUPPORT_ERROR = "2";
	final String TIME_OUT_ERROR = "3";

	private static final double DEFAULT_TIME = 10;

	public void getCurrentLocation(final LPWebView.MyLPWebView webView, final Activity activity,
			final String callback, double time) {
		final LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		if (lm != null) {
			if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			}
		}
		if (provider == null) {
			callback(webView, activity, callback, NOT_SUPPORT_ERROR, null);
			return;
		}
		final String usedProvider = provider;
		final Timer timer = new Timer();
		final LocationListener listener = new LocationListener() {
			public void onLocationChanged(Location location) {
				timer.cancel();
				lm.removeUpdates(this);
				callback(webView, activity, callback, "0", location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		try {
			lm.requestLocationUpdates(usedProvider, 0, 0, listener, Looper.getMainLooper());
		} catch (Exception e) {
			Utils.printException(e);
			timer.cancel();
			callback(webView, activity, callback, UNKNOWN_ERROR, null);
			return;
		}
		long delay = (long) ((time > 0 ? time : DEFAULT_TIME) * 1000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				lm.removeUpdates(listener);
				Location last = null;
				try {
					last = lm.getLastKnownLocation(usedProvider);
				} catch (Exception e) {
					Utils.printException(e);
				}
				if (last != null) {
					callback(webView, activity, callback, "0", last);
				} else {
					callback(webView, activity, callback, TIME_OUT_ERROR, null);
				}
			}
		}, delay);
	}

	private void callback(final LPWebView.MyLPWebView webView, Activity activity, String callback,
			String code, Location location) {
		final String script;
		if (location != null) {
			script = "javascript:var Coordinates = { latitude: " + location.getLatitude()
					+ ", longitude: " + location.getLongitude() + " }; " + callback + "(" + code
					+ ",Coordinates);";
		} else {
			script = "javascript:" + callback + "(" + code + ",null);";
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl(script);
			}
		});
	}
}
