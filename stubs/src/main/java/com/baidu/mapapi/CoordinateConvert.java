package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.CoordinateConvert of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; coordinate conversion. The vendor offsets are not public, so
 * points are passed through unchanged.
 */
import android.os.Bundle;

public class CoordinateConvert {
	public static Bundle fromGcjToBaidu(GeoPoint point) {
		Bundle b = new Bundle();
		b.putInt("x", point.getLongitudeE6());
		b.putInt("y", point.getLatitudeE6());
		return b;
	}

	public static GeoPoint bundleDecode(Bundle b) {
		return new GeoPoint(b.getInt("y"), b.getInt("x"));
	}
}
