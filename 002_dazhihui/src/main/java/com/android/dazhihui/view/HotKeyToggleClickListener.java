/*
 * Drives one button that alternates between select-all and invert: the button's current text picks
 * the adapter action, then the text flips to the other label and the list redraws.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.Button;

class HotKeyToggleClickListener implements Button.OnClickListener {
	final HotKeySettingScreen screen;
	private final Button button;

	HotKeyToggleClickListener(HotKeySettingScreen screen, Button button) {
		this.screen = screen;
		this.button = button;
	}

	public void onClick(View v) {
		// Any text other than selectAllLabel, including the starting text, runs inversion.
		if (this.button.getText().toString().equals(this.screen.selectAllLabel)) {
			this.screen.adapter.selectAll();
			this.button.setText(this.screen.invertLabel);
		} else {
			this.screen.adapter.invertSelection();
			this.button.setText(this.screen.selectAllLabel);
		}
		this.screen.adapter.notifyDataSetChanged();
	}
}
