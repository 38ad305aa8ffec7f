/*
 * Applies a choice from the type popup. It stores the position as sectionIndex, shows the matching
 * label from popupItems in the given text view and dismisses the popup. Off the main thread, the
 * same steps are handed to TypeItemSelectRunnable on the current activity's UI thread.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdelor.common.AppConfig2;

final class TypeItemClickListener implements AdapterView.OnItemClickListener {
	final LocationServiceActivity activity;
	private final TextView textView;

	TypeItemClickListener(LocationServiceActivity activity, TextView textView) {
		super();
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
									long id) {
		long threadId = Thread.currentThread().getId();
		// thread id 1 is the main (UI) thread
		if(threadId == 1L) {
			activity.sectionIndex = position;
			textView.setText(activity.popupItems[position]);
			activity.dropdownPopup.dismiss();
		} else {
			// The position is captured now so the deferred runnable applies the same choice.
			AppConfig2.currentActivity.runOnUiThread(new TypeItemSelectRunnable(this, position, textView));
		}
	}
}
