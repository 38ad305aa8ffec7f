/*
 * Starts a route search in mode 3 toward the current destination, or shows an error when no
 * destination is set.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;

final class ModeThreeClickListener implements android.view.View.OnClickListener {

	final LocationServiceActivity activity;

	ModeThreeClickListener(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void onClick(View view) {
		// An endLon of exactly 0.0 means no destination, so no mode is stored.
		if (activity.endLon == 0.0D) {
			activity.showErrorDialog(activity.getString(R.string.walkingError));
		} else {
			// counter keeps mode 3 so ResponseHandler can rerun searchRoute once a start point
			// arrives.
			activity.counter = 3;
			// Without a start point only the loading state changes; the search is not run here.
			if (activity.startLon == 0.0D) {
				activity.setLoadingState(false, false);
			} else {
				LocationServiceActivity.searchRoute(activity, activity.counter);
			}
		}
	}
}
