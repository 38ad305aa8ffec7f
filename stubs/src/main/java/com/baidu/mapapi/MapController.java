package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MapController of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; moves the map centre and zoom.
 */
public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
	}

	public void animateTo(GeoPoint point) {
		view.center = point;
	}

	public int setZoom(int level) {
		view.zoom = level;
		return level;
	}
}
