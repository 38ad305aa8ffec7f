package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKSearchListener of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; search callbacks.
 */
public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetRGCShareUrlResult(String url, int error);
}
