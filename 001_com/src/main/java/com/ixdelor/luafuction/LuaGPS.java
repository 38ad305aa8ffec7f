/*
 * Connects Android's location manager to a Lua callback through static fields, so every instance
 * and handle shares the latest fix, the listener and the callback. Fixes arrive on the main looper
 * and pass through updateCallback, which stores them before calling Lua.
 */
package com.ixdelor.luafuction;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

/**
 * Registers this object as the Lua global "luagps" and defines a Lua table "gps" forwarding to it.
 * startUpdateLocation returns a handle (a loca) and listens to the GPS provider, or, with GPS off,
 * opens the location settings; each fix is stored in LATITUDE/LONGITUDE and passed to the listener
 * set by setListener as a loca (latitude, longitude).
 */
public class LuaGPS {

	public static double LONGITUDE = 0.0D;
	public static double LATITUDE = 0.0D;
	/**
	 * Per instance; stops a second listener from being registered until stopUpdateLocation resets
	 * it.
	 */
	private boolean isStartGps = false;
	/**
	 * One callback serves all handles; setListener replaces it and dispose clears it.
	 */
	static LuaObject callback;
	static LocationListener locationListener_;

	public LuaGPS() {
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luagps");
			String strTemp = "gps = {}; ";
			strTemp += "function gps:startUpdateLocation() return luagps:startUpdateLocation(); end;";
			strTemp += "function gps:stopUpdateLocation(gpsa) luagps:stopUpdateLocation(gpsa); end;";
			strTemp += "function gps:dispose(handle) luagps:dispose(handle); end;";
			strTemp += "function gps:setListener(handle, listener) luagps:setListener(handle, listener); end;";
			Component.LUASTATE.LdoString(strTemp);
		} catch (LuaException e) {
			Utils.printException(e);
		}
	}

	public Object startUpdateLocation() {
		loca handle = new loca(this);
		LocationManager lm = (LocationManager) AppConfig2.currentActivity.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, only the settings screen opens and no listener is registered, so the
		// script must call startUpdateLocation again after GPS is turned on.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			startGpsListener(handle);
		} else {
			showOpenGPS(handle);
		}
		return handle;
	}

	public void listener(Object callback) {
	}

	/**
	 * The handle is not read.
	 */
	public final void setListener(Object handle, LuaObject callback) {
		LuaGPS.callback = callback;
	}

	public final void stopUpdateLocation(Object handle) {
		if (locationListener_ != null) {
			((LocationManager) AppConfig2.currentActivity.getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(locationListener_);
		}
		// Resetting the flag lets the next start register a fresh listener.
		isStartGps = false;
	}

	public final void dispose(Object handle) {
		stopUpdateLocation(handle);
		callback = null;
	}

	private void showOpenGPS(Object handle) {
		AppConfig2.currentActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	private void startGpsListener(Object handle) {
		if (isStartGps) {
			return;
		}
		locationListener_ = new LocationListener() {
			public void onLocationChanged(Location location) {
				updateCallback(location.getLatitude(), location.getLongitude());
			}
		};
		LocationManager lm = (LocationManager) AppConfig2.currentActivity.getSystemService(Context.LOCATION_SERVICE);
		// Requests fixes at most every 1000 ms with no minimum distance, delivered on the main
		// thread.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener_, Looper.getMainLooper());
		isStartGps = true;
	}

	final void updateCallback(double latitude, double longitude) {
		LATITUDE = latitude;
		LONGITUDE = longitude;
		if (callback != null) {
			loca location = new loca(this);
			location.latitude = latitude;
			location.longitude = longitude;
			try {
				// Passes one loca and expects no results; a Lua error is printed rather than
				// thrown.
				callback.call(new Object[] { location }, 0);
			} catch (LuaException e) {
				Utils.printException(e);
			}
		}
	}

	/**
	 * Lua reads latitude and longitude as public fields; a handle returned by startUpdateLocation
	 * keeps both at 0.
	 */
	static class loca {
		final LuaGPS gps;

		public double latitude;

		public double longitude;

		loca(LuaGPS gps) {
			this.gps = gps;
			latitude = 0.0D;
			longitude = 0.0D;
		}
	}
}
