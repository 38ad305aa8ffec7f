/*
 * Click handler that resets the map and marks the destination with markerIcon, or shows a location
 * error.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;

final class LocateClickListener2 implements android.view.View.OnClickListener {

	final LocationServiceActivity activity;

	LocateClickListener2(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void onClick(View view) {
		// An endLon of exactly 0.0 counts as no destination yet.
		if (activity.endLon == 0.0D) {
			activity.showErrorDialog(activity.getString(R.string.locationError));
		} else {
			activity.resetMapView();
			activity.showMarker(activity.endLat, activity.endLon, activity.markerIcon);
		}
	}
}
