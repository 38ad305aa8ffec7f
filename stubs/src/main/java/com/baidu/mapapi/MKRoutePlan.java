package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKRoutePlan of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a driving or walking plan (one route).
 */
public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int i) {
		return i == 0 ? route : null;
	}
}
