/*
 * Keeps HotKeySettingScreen.selectedIndex in step with the list's selected item, so a selection
 * made without tapping also updates it.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中listview时执行的方法
 * */
class HotKeySettingItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final HotKeySettingScreen screen;

	HotKeySettingItemSelectedListener(HotKeySettingScreen screen) {
		this.screen = screen;
	}

	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		this.screen.selectedIndex = position;
	}

	/**
	 * Losing the selection leaves selectedIndex at its last value.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
