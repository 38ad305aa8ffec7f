/*
 * Opens the type popup when the search header is tapped, handing the header's selection text view
 * to showPopupList.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.TextView;

import com.ixdelor.R;

final class SearchLayoutClickListener implements View.OnClickListener {
	final SearchLayoutBuilder parent;

	SearchLayoutClickListener(SearchLayoutBuilder parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		TextView textView = (TextView)parent.parent.activity.infoLayout.findViewById(R.id.infolayout_head_selection);
		parent.parent.activity.showPopupList(textView, null);
	}
}
