/*
 * Click listener that puts the location activity into its loading state with flags true and false,
 * then calls its animateToStart.
 */
package com.ixdelor.ui;

import android.view.View;

/**
 * 定位
 */
final class LocateClickListener implements View.OnClickListener {
	LocateClickListener(final LocationServiceActivity locationServiceActivity_) {

		this.activity = locationServiceActivity_;
	}

	final LocationServiceActivity	activity;

	@Override
	public final void onClick(View view) {

		// 定位
		activity.setLoadingState(true, false);
		activity.animateToStart();
	}
}
