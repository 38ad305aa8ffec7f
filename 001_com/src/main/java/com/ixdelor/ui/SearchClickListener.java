/*
 * Hides the bubble and, when markQuery is non-empty, queues a foreground MarkInfoTask to fetch its
 * details.
 */
package com.ixdelor.ui;

import android.view.View;

final class SearchClickListener implements android.view.View.OnClickListener {

	final LocationServiceActivity activity;

	SearchClickListener(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void onClick(View view) {
		activity.bubbleView.setVisibility(View.GONE);
		// A null or empty query starts no request; the bubble is hidden either way.
		if (activity.dataManager.markQuery != null && activity.dataManager.markQuery.length() > 0) {
			activity.dataManager.waitDialog.addFgTask(activity, null, 0, 0, 0, new MarkInfoTask(this));
		}
	}
}
