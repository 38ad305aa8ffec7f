/*
 * Swaps mapContainer's content for a single view, for use with runOnUiThread so the view tree
 * changes on the UI thread.
 */
package com.ixdelor.ui;

import android.view.View;

final class LocationViewUpdater implements Runnable {
	final LocationServiceActivity activity;
	
	private final View view;
	
	LocationViewUpdater(LocationServiceActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void run() {
		activity.mapContainer.removeAllViews();
		activity.mapContainer.addView(view);
	}
}
