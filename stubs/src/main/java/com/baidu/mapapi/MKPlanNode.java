package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKPlanNode of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a route search end point.
 */
public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
