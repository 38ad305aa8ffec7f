/*
 * Click listener that calls goBack on the location activity it was built with.
 */
package com.ixdelor.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	RefreshClickListener(final LocationServiceActivity locationServiceActivity) {

		this.activity = locationServiceActivity;
	}

	final LocationServiceActivity	activity;

	@Override
	public final void onClick(View view) {

		activity.goBack();
	}
}
