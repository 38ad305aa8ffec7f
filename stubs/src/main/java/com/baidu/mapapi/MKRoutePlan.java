package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKRoutePlan of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a driving or walking plan.
 */
public class MKRoutePlan {
	public int getNumRoutes() {
		return 0;
	}

	public MKRoute getRoute(int i) {
		return null;
	}
}
