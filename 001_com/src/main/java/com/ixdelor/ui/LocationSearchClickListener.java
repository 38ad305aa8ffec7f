/*
 * Click handler that opens the activity's wheel popup through the static showWheelPopup helper,
 * passing in the activity it was built with.
 */
package com.ixdelor.ui;

import android.view.View;

final class LocationSearchClickListener implements View.OnClickListener {
	final LocationServiceActivity activity;
	
	LocationSearchClickListener(LocationServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Does nothing until dataManager.selectKeys holds at least one entry.
		if (activity.dataManager.selectKeys != null && activity.dataManager.selectKeys.length > 0)
			LocationServiceActivity.showWheelPopup(activity);
	}
}
