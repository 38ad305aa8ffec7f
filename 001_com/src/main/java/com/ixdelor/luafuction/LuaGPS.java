package com.ixdelor.luafuction;

import android.location.LocationListener;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

/**
 * Registers this object as the Lua global "luagps" and defines a Lua table "gps" forwarding to it.
 * startUpdateLocation returns null, which Lua receives as nil.
 */
public class LuaGPS {

	/**
	 * Shared by all instances; starts at 0.0.
	 */
	public static double LONGITUDE = 0.0D;
	public static double LATITUDE = 0.0D;
	private boolean isStartGps = false;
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
		return null;
	}

	public void listener(Object callback) {
	}

	public final void setListener(Object handle, LuaObject callback) {
	}

	public final void stopUpdateLocation(Object handle) {
	}

	public final void dispose(Object handle) {
	}

	private void showOpenGPS(Object handle) {
	}

	private void startGpsListener(Object paramObject) {
	}

	final void updateCallback(double latitude, double longitude) {
	}

	/**
	 * Holds one coordinate pair for its LuaGPS, both starting at 0.0.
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
