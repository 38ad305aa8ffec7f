/*
 * Records the tapped row's position in HotKeySettingScreen.selectedIndex, the field also written
 * by the item-selected listener and MultiChoiceAdapter's move and check handlers.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击listview时执行的方法
 * */
class HotKeySettingItemClickListener implements AdapterView.OnItemClickListener {
	final HotKeySettingScreen screen;

	HotKeySettingItemClickListener(HotKeySettingScreen screen) {
		this.screen = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.screen.selectedIndex = position;
	}
}
