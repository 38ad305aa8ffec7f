/*
 * Supplies a Baidu map general listener whose network and permission callbacks ignore their error
 * codes.
 */
package com.ixdelor;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 百度地图公用监听类
 */
public final class BaiduMapGeneralListener implements MKGeneralListener {
	
	@Override
	public final void onGetNetworkState(int errorCode) { }
	@Override
	public final void onGetPermissionState(int errorCode) { }
}
