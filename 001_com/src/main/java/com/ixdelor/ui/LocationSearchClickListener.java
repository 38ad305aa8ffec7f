package com.ixdelor.ui;

import android.view.View;

final class LocationSearchClickListener implements View.OnClickListener {
	final LocationServiceActivity activity;
	
	LocationSearchClickListener(LocationServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Does nothing until dataManager.items holds at least one entry.
		if (activity.dataManager.items != null && activity.dataManager.items.length > 0)
			activity.handle();
	}
}
