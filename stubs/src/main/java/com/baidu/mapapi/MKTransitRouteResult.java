package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKTransitRouteResult of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a route search result (one plan).
 */
public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKPlanNode start, MKPlanNode end, MKTransitRoutePlan plan) {
		this.start = start;
		this.end = end;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	public int getNumPlan() {
		return 1;
	}

	public MKTransitRoutePlan getPlan(int i) {
		return i == 0 ? plan : null;
	}
}
