package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.CoordinateConvert of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; coordinate conversion from GCJ-02 to BD-09, by the same
 * widely used formula as the bank stand-in's answer to the map provider's conversion.
 */
import android.os.Bundle;

public class CoordinateConvert {
	public static Bundle fromGcjToBaidu(GeoPoint point) {
		double lon = point.getLongitudeE6() / 1E6, lat = point.getLatitudeE6() / 1E6, k = Math.PI * 3000 / 180;
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * k);
		double t = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * k);
		Bundle b = new Bundle();
		b.putInt("x", (int) Math.round((z * Math.cos(t) + 0.0065) * 1E6));
		b.putInt("y", (int) Math.round((z * Math.sin(t) + 0.006) * 1E6));
		return b;
	}

	public static GeoPoint bundleDecode(Bundle b) {
		return new GeoPoint(b.getInt("y"), b.getInt("x"));
	}
}
