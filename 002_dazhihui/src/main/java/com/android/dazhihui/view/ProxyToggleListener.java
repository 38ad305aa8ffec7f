package com.android.dazhihui.view;

import android.view.View;

class ProxyToggleListener implements View.OnClickListener {

	final NetSelectScreen screen;

	ProxyToggleListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Flips the proxy flag and syncs the checkbox. VISIBLE shows the address and port
		// fields, and GONE hides them.
		screen.proxyEnabled = (!screen.proxyEnabled);
		screen.proxyCheck.setChecked(screen.proxyEnabled);
		if (screen.proxyEnabled) {
			screen.proxyHostEdit.setVisibility(View.VISIBLE);
			screen.proxyPortEdit.setVisibility(View.VISIBLE);
		} else {
			screen.proxyHostEdit.setVisibility(View.GONE);
			screen.proxyPortEdit.setVisibility(View.GONE);
		}
	}
}
