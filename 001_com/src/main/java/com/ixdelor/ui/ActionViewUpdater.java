/*
 * Replaces whatever mapContainer holds with the cancel-info view. It reaches the activity through
 * the six-link owner chain from ActionTask and is run through runOnUiThread.
 */
package com.ixdelor.ui;

import android.view.View;

final class ActionViewUpdater implements Runnable {
	final ActionTask owner;
	
	private final View view;
	
	ActionViewUpdater(ActionTask owner, View view) {
		this.owner = owner;
		this.view = view;
	}
	
	public void run() {
		owner.owner.owner.owner.owner.owner.task.owner.activity.mapContainer.removeAllViews();
		owner.owner.owner.owner.owner.owner.task.owner.activity.mapContainer.addView(view);
	}
}
