package com.ixdelor.ui;

import android.view.View;

/**
 * 关闭
 */
final class CloseClickListener implements View.OnClickListener {
	CloseClickListener(final LocationServiceActivity b) {

		this.activity = b;
	}

	final LocationServiceActivity	activity;

	@Override
	public final void onClick(View view) {

		// Finishes the whole activity, not just a panel.
		activity.finish();
	}
}
