/*
 * Applies a finished delete on the UI thread. When the task's result is exactly "ok", it removes
 * the record from the component's list and tells the adapter to redraw. Any other result,
 * including null, changes nothing.
 */
package com.ixdelor.ui.specialwidget;

import android.widget.BaseAdapter;

import com.ixdelor.model.SessionInfo;

class PhotoDeleteResultRunnable implements Runnable {

	private final SessionInfo item;
	private final BaseAdapter baseAdapter;
	final PhotoDeleteTask task;

	PhotoDeleteResultRunnable(final PhotoDeleteTask deleteTask, SessionInfo photoBean,
			BaseAdapter adapter) {
		task = deleteTask;
		item = photoBean;
		baseAdapter = adapter;

	}

	@Override
	public void run() {
		if ("ok".equals(task.result)) {
			// remove(Object) drops the first element equal to item.
			task.photo.list.remove(item);
			baseAdapter.notifyDataSetChanged();
		}

	}

}
