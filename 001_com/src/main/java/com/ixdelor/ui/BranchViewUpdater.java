/*
 * Replaces mapContainer's content with the booking form or error view, reaching the activity
 * through BranchInfoRunnable's task. BranchInfoRunnable hands it to runOnUiThread.
 */
package com.ixdelor.ui;

import android.view.View;

final class BranchViewUpdater implements Runnable {
	final BranchInfoRunnable owner;
	
	private final View view;
	
	BranchViewUpdater(BranchInfoRunnable owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() {
		owner.task.owner.activity.mapContainer.removeAllViews();
		owner.task.owner.activity.mapContainer.addView(view);
	}
}
