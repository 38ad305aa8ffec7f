/*
 * Runnable that sets the location activity's map zoom to level 17 and keeps overlays drawn while
 * zooming.
 */
package com.ixdelor.ui;

final class ZoomMapRunnable implements Runnable {
	ZoomMapRunnable(final LocationServiceActivity serviceActivity) {

		this.activity = serviceActivity;
	}

	final LocationServiceActivity	activity;

	@Override
	public final void run() {

		activity.mapController.setZoom(17);
		activity.mapView.setDrawOverlayWhenZooming(true);
	}
}
