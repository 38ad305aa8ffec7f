/*
 * Runs on the UI thread to append one uploaded photo entry to the upload widget's list and refresh
 * its adapter; nothing happens if the view has no such widget.
 */
package com.ixdelor.ui;

import com.ixdelor.model.SessionInfo;
import com.ixdelor.ui.specialwidget.LPUploadPhoto;

final class AddPhotoItemRunnable implements Runnable {
	AddPhotoItemRunnable(final UploadPhotoTask uploadTask,
			final SessionInfo item) {

		this.parent = uploadTask;
		this.item = item;
	}

	final UploadPhotoTask	parent;

	private final SessionInfo	item;

	@Override
	public final void run() {

		LPUploadPhoto photoWidget = parent.view.findUploadPhotoWidget();
		if (photoWidget != null) {
			photoWidget.list.add(item);
			photoWidget.mPhotoListAdapter.notifyDataSetChanged();
		}
	}
}
