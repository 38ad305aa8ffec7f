package com.android.dazhihui.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.net.NetConfig;

class NetSelectConfirmListener implements View.OnClickListener {

	final NetSelectScreen screen;

	NetSelectConfirmListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Saves the network choice and a connection flag, with a close after each put.
		screen.rmsAdapter.putInt("GPRS_CHOICE", screen.gprsType);
		screen.rmsAdapter.close();
		screen.rmsAdapter.putInt("CONNCET_SUCCESS", 1);
		screen.rmsAdapter.close();
		// Proxy settings are stored only when connectionType is 1. With the proxy off, they are saved
		// as an empty address and port 0. An empty port field shows a toast, and the port stays 0.
		if (NetConfig.connectionType == 1) {
			String proxy = "";
			int port = 0;
			if (screen.proxyEnabled) {
				proxy = screen.proxyHostEdit.getText().toString();
				if ((screen.proxyPortEdit.getText() != null) && (screen.proxyPortEdit.getText().length() > 0)) {
					try {
						port = Integer.parseInt(screen.proxyPortEdit.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(screen, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(screen, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
				}
			}
			screen.rmsAdapter.putString("WIFI_PROXY", proxy);
			screen.rmsAdapter.close();
			screen.rmsAdapter.putInt("WIFI_PORT", port);
			screen.rmsAdapter.close();
		}
		// Only entry mode 0 applies the choice and starts dzh. The screen finishes in every mode.
		if (screen.type == 0) {
			NetConfig.connectionType = screen.gprsType;
			Intent intent = new Intent();
			intent.setClass(screen, dzh.class);
			screen.startActivity(intent);
		}
		screen.finish();
	}
}
