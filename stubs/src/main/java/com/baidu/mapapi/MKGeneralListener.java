package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKGeneralListener of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; engine state callbacks.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int errorCode);

	void onGetPermissionState(int errorCode);
}
