/*
 * Posted task that starts a location lookup through mapOverlayHelper and routes results to a
 * LocationResultHandler, with refresh fixed to true.
 */
package com.ixdelor.ui;

/**
 * 检查附近商企的定位等信息
 */
final class LocationRequestRunnable2 implements Runnable {
	
	final BOC_SpecialShop_main_Activity activity;
	private final boolean refresh;

	LocationRequestRunnable2(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
		this.refresh = true;
	}
	
	@Override
	public final void run() {
		activity.mapOverlayHelper.start(activity, new LocationResultHandler(this,refresh));
	}
}
