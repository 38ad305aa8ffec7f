/*
 * Closes the activity's wheel popup on click, and does nothing if it is already closed.
 */
package com.ixdelor.ui;

import android.view.View;

final class DismissPopupListener implements View.OnClickListener {
	final LocationServiceActivity activity;
	
	DismissPopupListener(LocationServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.wheelPopup.isShowing()) activity.wheelPopup.dismiss();
	}
}
