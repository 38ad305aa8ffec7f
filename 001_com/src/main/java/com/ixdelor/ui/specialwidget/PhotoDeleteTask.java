/*
 * WaitDialog task that deletes one uploaded photo. run calls getResult and keeps the server
 * message in result. onSuccess posts a PhotoDeleteResultRunnable to the UI thread, which reads
 * that field to decide whether to drop the row. onFailure passes the task's error message to the
 * host EMPView.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.ixdelor.model.SessionInfo;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.httpconnect.WaitDialog;

class PhotoDeleteTask extends WaitDialog.Task {

	final LPUploadPhoto photo;
	String result = null;

	private final SessionInfo item;

	private final Activity activity;
	private final BaseAdapter baseAdapter;

	PhotoDeleteTask(final LPUploadPhoto uploadPhoto, int delay, SessionInfo photoBean,
			Activity activity, BaseAdapter adapter) {
		super(delay);
		photo = uploadPhoto;
		item = photoBean;
		this.activity = activity;
		baseAdapter = adapter;

	}

	@Override
	public void onFailure(WaitDialog dialog) {

		super.onFailure(dialog);
		
		((EMPView) activity).handleResponseError(getErrMsg());
	}

	@Override
	public void onSuccess(WaitDialog dialog) {

		((EMPView) activity).runOnUiThread(new PhotoDeleteResultRunnable(this,
				item, baseAdapter));
		super.onSuccess(dialog);

	}

	@Override
	public void run(WaitDialog dialog) {
		// getResult swallows its exceptions, so a failed request shows up here as a null result
		// rather than as a thrown exception.
		result = photo.getResult(item);

	}

}
