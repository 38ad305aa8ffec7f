package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 登录界面（帐户列表中登录方式 "2" 的券商）：帐号、交易密码和通讯密码（1324）一起登录（11100）。
 * extras type、account、depart 同 TradeLogin：给出帐户时帐户类型和帐号固定。
 */
public class TradeLoginDongFang extends WindowsManager {
	private static WindowsManager parentManager;
	private static final String[][] typeName = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" },
			{ "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };

	EditText accountInput;
	EditText passwordInput;
	EditText commPasswordInput;
	int accountTypeIndex;
	private Spinner typeSpinner;
	private String account;
	private String depart;

	public static void setParentManager(WindowsManager parent) {
		parentManager = parent;
	}

	@Override
	public void onCreate() {
		screenId = 3002;
		new TradeDataCleaner(this).close();
		Bundle extras = getIntent().getExtras();
		String type = extras == null ? null : extras.getString("type");
		account = extras == null ? null : extras.getString("account");
		depart = extras == null ? null : extras.getString("depart");

		LinearLayout form = TradeViews.form(this, "委托登录");
		String[] names = new String[typeName.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = typeName[i][1];
			if (typeName[i][0].equals(type))
				accountTypeIndex = i;
		}
		typeSpinner = TradeViews.spinner(form, "帐户类型", names);
		typeSpinner.setSelection(accountTypeIndex);
		accountInput = TradeViews.input(form, "交易帐号", TradeViews.TEXT);
		passwordInput = TradeViews.input(form, "交易密码", TradeViews.PASSWORD);
		commPasswordInput = TradeViews.input(form, "通讯密码", TradeViews.PASSWORD);
		if (account != null) {
			accountInput.setText(TradeSession.formatAccount(account));
			accountInput.setFocusable(false);
			typeSpinner.setEnabled(false);
		} else {
			typeSpinner.setOnItemSelectedListener(new TradeLoginDongFangSpinnerListener(this));
		}
		TradeViews.button(form, "登录").setOnClickListener(new TradeLoginDongFangLoginClickListener(this));
	}

	/**
	 * 上海A股帐号前加 A，上海B股帐号前加 C，其余帐户类型清空帐号（flag 0 时）。
	 */
	void prefillAccount(int flag, int position) {
		if (flag != 0)
			return;
		String name = typeName[position][1];
		if (name.indexOf("上海A股") >= 0)
			accountInput.setText("A");
		else if (name.indexOf("上海B股") >= 0)
			accountInput.setText("C");
		else
			accountInput.setText("");
		accountInput.setSelection(accountInput.getText().length());
	}

	void showLoginHint(int type) {
		TradeViews.toast(this, type == 0 ? "　　交易帐号、交易密码、通讯密码都必须填写。" : "　　正在登录，请稍候……");
	}

	void sendLogin() {
		String accountText = account != null ? account : accountInput.getText().toString();
		TradeRequest request = new TradeRequest("11100").put("1205", "13")
				.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("1016", accountText).put("1019", accountText)
				.put("1005", depart == null ? "" : depart)
				.put("1030", passwordInput.getText().toString())
				.put("1324", commPasswordInput.getText().toString())
				.put("1325", TradeLogin1.DICTIONARIES)
				.put("1329", TradeDataCleaner.checkToken).put("1330", "1")
				.put("1021", typeName[accountTypeIndex][0]);
		TradeViews.send(this, request, 0);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			TradeViews.toast(this, "　　连接失败，请重试!");
			TradeSession.setLoginRequest(null);
			return;
		}
		TradeRequest answer = TradeRequest.parse(packets[0].getData());
		if (!answer.isSuccess()) {
			TradeViews.toast(this, answer.getMessage());
			TradeSession.setLoginRequest(null);
			return;
		}
		String accountText = account != null ? account : accountInput.getText().toString();
		TradeLogin1.finishLogin(this, answer, ResponseReader.toText(packets[0].getData()), TradeSession.getEntrustName(),
				accountText, passwordInput.getText().toString(), typeName[accountTypeIndex][0]);
		if (parentManager != null)
			parentManager.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && account == null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("accobool", false);
			changeTo(AccountList.class, bundle);
		}
		return super.onKeyDown(keyCode, event);
	}
}
