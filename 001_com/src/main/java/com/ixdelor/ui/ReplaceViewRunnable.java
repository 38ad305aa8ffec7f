/*
 * When run, replaces everything in mapContainer with the single view given at construction.
 */
package com.ixdelor.ui;

import android.view.View;

final class ReplaceViewRunnable implements Runnable {

	final LocationServiceActivity activity;
	private final View content;

	ReplaceViewRunnable(LocationServiceActivity locationserviceactivity, View view) {
		super();
		activity = locationserviceactivity;
		content = view;
	}

	public final void run() {
		// Removing first leaves content as the only child.
		activity.mapContainer.removeAllViews();
		activity.mapContainer.addView(content);
	}
}
