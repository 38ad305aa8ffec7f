/*
 * Row click handler for the futures list that stores the tapped position as the screen's selected
 * index, then passes that index to selectRow.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * item的点击回调事件。
 */
class FutureItemClickListener implements AdapterView.OnItemClickListener {

	final MyFutruesScreen screen;

	FutureItemClickListener(MyFutruesScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		screen.selectedIndex = position;

		screen.selectRow(screen.selectedIndex);
	}
}
