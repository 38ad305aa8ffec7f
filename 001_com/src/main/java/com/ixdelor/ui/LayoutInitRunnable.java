/*
 * Calls shopGallery's initLayout with the activity and the item list captured when this runnable
 * was built.
 */
package com.ixdelor.ui;

import java.util.ArrayList;

final class LayoutInitRunnable implements Runnable {

	final LocationServiceActivity activity;
	private final ArrayList items;

	LayoutInitRunnable(LocationServiceActivity locationserviceactivity, ArrayList arraylist) {
		super();
		activity = locationserviceactivity;
		items = arraylist;
	}

	public final void run() {
		activity.shopGallery.initLayout(activity, items);
	}
}
