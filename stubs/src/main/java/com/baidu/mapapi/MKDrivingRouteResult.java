package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKDrivingRouteResult of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a route search result.
 */
public class MKDrivingRouteResult {
	public MKPlanNode getStart() {
		return null;
	}

	public MKPlanNode getEnd() {
		return null;
	}

	public int getNumPlan() {
		return 0;
	}

	public MKRoutePlan getPlan(int i) {
		return null;
	}
}
