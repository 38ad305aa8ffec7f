/*
 * Shows the market and trade server addresses together with read-only client fields: client id,
 * limits, check code, a flag, device info and density. The button's listener receives the trade
 * field and the second address field. The trade field takes focus only when AppState.isCtSet() is
 * true. isValidAddress checks address text, and the network and lifecycle callbacks do nothing.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.AppState;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.NetworkResponse;

/**
 * 服务器地址设置界面
 */
public class ScrectScreen extends WindowsManager {
	@Override
	public void initContent() {
		screenType = 500;
		setContentView(R.layout.secret);
		EditText et = (EditText) findViewById(R.id.sce_et);
		EditText etkey = (EditText) findViewById(R.id.et_setIp);
		et.setText(NetConfig.serverAddress);
		EditText etrade = (EditText) findViewById(R.id.sce_et_trade);
		etrade.setText(NetConfig.tradeServerAddress);
		if (AppState.isCtSet()) {
			etrade.setFocusable(true);
		} else {
			etrade.setFocusable(false);
		}
		((TextView) findViewById(R.id.sce_tx1)).setText(AppState.clientId + "");
		((TextView) findViewById(R.id.sce_tx2)).setText(AppState.limits + "");
		((TextView) findViewById(R.id.sce_tx3)).setText(String.valueOf(AppState.checkCode));
		((TextView) findViewById(R.id.sce_tx4)).setText(AppState.isCtSet() ? "是" : "否");
		TextView tv5 = (TextView) findViewById(R.id.sce_tx5);
		// Writes the literal "null" back into AppState itself, so the placeholder stays for later
		// readers too.
		if (AppState.deviceInfo == null) {
			AppState.deviceInfo = "null";
		}
		tv5.setText(AppState.deviceInfo);
		((TextView) findViewById(R.id.sce_tx6)).setText(AppState.density + "");
		((Button) findViewById(R.id.sce_btn)).setOnClickListener(new SetServerClickListener(this, etrade,
				etkey));
		((TextView) findViewById(R.id.address_json)).setText("行情配置文件：\nhttp://mnews.example/wap/data/bkinfo.json"
				+ "\n\n开机画面配置:\nhttp://mnews.example/wap/data/mobile/openimg.json");
	}

	@Override
	public void updateScreen() {

	}

	@Override
	public void stopScreen() {

	}

	@Override
	public void onPrepareMenu(Menu menu) {

	}

	@Override
	public void onError(Exception error) {

	}

	@Override
	public void onAdStateChanged(int eventCode) {

	}

	@Override
	public void onResponse(NetworkResponse response) {

	}

	// 地址只允许数字、'.'和':'，且最后一个'.'不能在最后一个':'之后
	boolean isValidAddress(String address) {
		if (address.length() == 0) {
			return false;
		}
		boolean invalid = true;
		for (int i = 0; i < address.length(); i++) {
			char a = address.charAt(i);
			if (a == '.' || a == ':') {
				continue;
			}
			if (a > '9' || a < '0') {
				invalid = false;
			}
		}
		if (invalid) {
			int colon = address.lastIndexOf(":");
			int dot = address.lastIndexOf(".");
			if (dot > colon) {
				return false;
			}
		}
		return invalid;
	}
}
