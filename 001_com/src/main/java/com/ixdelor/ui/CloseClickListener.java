/*
 * Click listener that finishes the location activity it was built with, closing that screen.
 */
package com.ixdelor.ui;

import android.view.View;

/**
 * 关闭
 */
final class CloseClickListener implements View.OnClickListener {
	CloseClickListener(final LocationServiceActivity serviceActivity) {

		this.activity = serviceActivity;
	}

	final LocationServiceActivity	activity;

	@Override
	public final void onClick(View view) {

		activity.finish();
	}
}
