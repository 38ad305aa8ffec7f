package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.RouteOverlay of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; draws a route (nothing is drawn here).
 */
import android.app.Activity;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}
}
