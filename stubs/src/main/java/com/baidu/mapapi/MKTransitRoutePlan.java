package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKTransitRoutePlan of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; a transit plan (one route).
 */
public class MKTransitRoutePlan {
	MKTransitRoutePlan() {
	}
}
