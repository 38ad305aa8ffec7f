/*
 * Forwards a row tap to MyFutruesScreen by storing the position in selectedIndex, then calling
 * selectRow with that same position.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

class FutruesItemClickListener implements AdapterView.OnItemClickListener {
	final MyFutruesScreen screen;

	FutruesItemClickListener(MyFutruesScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		this.screen.selectedIndex = position;
		this.screen.selectRow(position);
	}
}
