package com.ixdelor.luafuction;

/**
 * Holds one coordinate pair for its LuaGPS, both starting at 0.0.
 */
class LuaGPS$loca {
	final LuaGPS gps;

	public double latitude;

	public double longitude;

	LuaGPS$loca(LuaGPS gps) {
		this.gps = gps;
		latitude = 0.0D;
		longitude = 0.0D;
	}
}
