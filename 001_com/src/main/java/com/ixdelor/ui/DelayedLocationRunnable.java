/*
 * Posted task that starts a location lookup through the activity's mapOverlayHelper. It hands
 * results to a DelayedLocationResultHandler that carries requestType for the later route search.
 */
package com.ixdelor.ui;

/**
 * 定位后显示地图
 */
final class DelayedLocationRunnable implements Runnable {
	
	final BOC_SpecialShop_main_Activity activity;
	private final int requestType;

	DelayedLocationRunnable(BOC_SpecialShop_main_Activity shopActivity, int requestType) {
		this.activity = shopActivity;
		this.requestType = requestType;
	}
	
	@Override
	public final void run() {
		activity.mapOverlayHelper.start(activity,
				new DelayedLocationResultHandler(this,requestType));
	}
}
