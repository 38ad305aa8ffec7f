/*
 * Receives the location callbacks started by DelayedLocationRunnable and drives the map. 1001
 * shows the loading dialog. 2001 stores the reported fix, and 3001 stores the default coordinates.
 * Both of those then run searchRoute with the saved request type and show the map view. Other
 * codes are ignored.
 */
package com.ixdelor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.common.AppConfig2;

/**
 * 附近地图结果集
 */
final class DelayedLocationResultHandler extends Handler {

	/**
	 * Passed unchanged to searchRoute once coordinates are known.
	 */
	private final int requestType;
	final DelayedLocationRunnable outer;

	DelayedLocationResultHandler(DelayedLocationRunnable delayedRunnable, int type) {
		this.outer = delayedRunnable;
		this.requestType = type;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;

		case 1001:// 定位开始
			if ((this.outer.activity.loadingDialog != null)
					&& (!this.outer.activity.loadingDialog.isShowing())) {
				this.outer.activity.loadingDialog.show();
			}
			break;

		case 2001:// 定位结果集
			this.outer.activity.loadingDialog.dismiss();
			Bundle data = msg.getData();
			// A 2001 message without data leaves coordinates and the map untouched, although the
			// dialog has already been dismissed.
			if (data != null) {
				this.outer.activity.dataManager.longitude = data
						.getDouble("lon");
				this.outer.activity.dataManager.latitude = data
						.getDouble("lat");
				BOC_SpecialShop_main_Activity.searchRoute(this.outer.activity, requestType);
				this.outer.activity.showMapView();
			}
			break;
		case 3001:// 定位失败，使用默认位置
			this.outer.activity.loadingDialog.dismiss();
			this.outer.activity.dataManager.longitude = AppConfig2.defaultLongitude;
			this.outer.activity.dataManager.latitude = AppConfig2.defaultLatitude;
			BOC_SpecialShop_main_Activity.searchRoute(this.outer.activity, requestType);
			this.outer.activity.showMapView();
			break;
		}

	}
}
