package com.android.dazhihui.view;

import android.view.View;

class ProxyToggleListener implements View.OnClickListener {

	final NetSelectScreen screen;

	ProxyToggleListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View arg0) {
		// Flips the proxy flag and syncs the checkbox. Visibility 0 shows the address and port
		// fields, and 8 hides them.
		screen.useProxy = (!screen.useProxy);
		screen.proxyCheckBox.setChecked(screen.useProxy);
		if (screen.useProxy) {
			screen.proxyAddressInput.setVisibility(0);
			screen.proxyPortInput.setVisibility(0);
		} else {
			screen.proxyAddressInput.setVisibility(8);
			screen.proxyPortInput.setVisibility(8);
		}
	}
}
