package com.baidu.location;

/*
 * Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; fix callbacks.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
