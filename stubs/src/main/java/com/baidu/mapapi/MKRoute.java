package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKRoute of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; one route of a plan. It holds no steps: there is
 * no map server here to find any.
 */
public class MKRoute {
	MKRoute() {
	}
}
