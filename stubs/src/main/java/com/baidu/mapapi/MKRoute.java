package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKRoute of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; one route of a plan: a single step
 * from the start to the end point, as long as the straight line between them.
 */
public class MKRoute {
	private final int distance;

	MKRoute(GeoPoint start, GeoPoint end) {
		double lat1 = Math.toRadians(start.getLatitudeE6() / 1E6), lat2 = Math.toRadians(end.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((end.getLongitudeE6() - start.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		distance = (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}
}
