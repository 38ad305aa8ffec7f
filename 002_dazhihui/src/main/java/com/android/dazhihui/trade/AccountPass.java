package com.android.dazhihui.trade;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 修改交易密码：功能 11106（原密码 1030、新密码 1031）；成功后登录保存的密码换成新密码。
 */
public class AccountPass extends WindowsManager {
	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;

	@Override
	public void onCreate() {
		screenId = 3075;
		LinearLayout form = TradeViews.form(this, "修改密码");
		oldPassword = TradeViews.input(form, "原密码", TradeViews.PASSWORD);
		newPassword = TradeViews.input(form, "新密码", TradeViews.PASSWORD);
		confirmPassword = TradeViews.input(form, "确认新密码", TradeViews.PASSWORD);
		TradeViews.button(form, "确定").setOnClickListener(new AccountPassConfirmListener(this));
	}

	void showError(int type) {
		String[] texts = { "　　原密码必须填写。", "　　新密码必须填写。", "　　确认密码必须填写。", "　　原密码不正确。",
				"　　两次输入的新密码不一致。", "　　正在修改，请稍候……" };
		TradeViews.toast(this, texts[type]);
	}

	void savePassword() {
		TradeRequest request = TradeSession.createRequest("11106").put("1030", oldPassword.getText().toString())
				.put("1031", newPassword.getText().toString());
		TradeViews.send(this, request, 1);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		TradeLogin1.password = newPassword.getText().toString();
		TradeViews.toast(this, "　　密码已修改。");
		finish();
	}
}
