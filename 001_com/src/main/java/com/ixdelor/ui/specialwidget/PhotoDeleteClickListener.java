/*
 * Click handler for a photo row's delete label. It passes the row's adapter and SessionInfo to the
 * owning LPUploadPhoto's showDialog, using EMPView.getInstance() as the activity.
 */
package com.ixdelor.ui.specialwidget;

import android.view.View;

import com.ixdelor.model.SessionInfo;
import com.ixdelor.ui.EMPView;

class PhotoDeleteClickListener implements View.OnClickListener {

	final LPUploadPhoto.LvAdapter adapter;
	private final SessionInfo photoBean;
	private final View view;

	PhotoDeleteClickListener(final LPUploadPhoto.LvAdapter listAdapter, SessionInfo item,
			View currentView) {
		adapter = listAdapter;
		photoBean = item;
		view = currentView;
	}

	@Override
	public void onClick(View v) {
		adapter.photo.showDialog(adapter, photoBean, EMPView.getInstance(),
				view);

	}

}
