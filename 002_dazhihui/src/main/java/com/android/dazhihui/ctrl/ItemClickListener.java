/*
 * Stores the tapped gallery position and label on the owning SubMenuCtrl, redraws so the highlight
 * follows, then passes the position to selectItem.
 */
package com.android.dazhihui.ctrl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final SubMenuCtrl owner;

	ItemClickListener(SubMenuCtrl menu) {
		owner = menu;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.selectedPosition = position;
		// Without a view, the old label and highlight stay.
		if (view != null) {
			owner.selectedText = ((TextView) view).getText().toString();
			owner.adapter.notifyDataSetChanged();
		}
		owner.selectItem(position);
	}
}
