/*
 * Turns the checked radio button into the net select screen's gprsType; for instance,
 * RadioButton01 itself yields 1.
 */
package com.android.dazhihui.view;

import android.widget.RadioGroup;

import com.android.dazhihui.R;

class NetSelectRadioListener implements RadioGroup.OnCheckedChangeListener {

	final NetSelectScreen screen;

	NetSelectRadioListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 选项id相对第一个选项的偏移，从1开始
		screen.gprsType = (checkedId - R.id.RadioButton01 + 1);
	}
}
