/*
 * Replaces mapContainer's content with the cancellable-booking view, reaching the activity through
 * BookingTask's owner chain. BookingTask hands it to runOnUiThread.
 */
package com.ixdelor.ui;

import android.view.View;

final class BookingViewUpdater implements Runnable {
	final BookingTask owner;
	
	private final View view;
	
	BookingViewUpdater(BookingTask owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() {
		owner.owner.owner.task.owner.activity.mapContainer.removeAllViews();
		owner.owner.owner.task.owner.activity.mapContainer.addView(view);
	}
}
