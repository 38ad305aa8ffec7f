package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 基金赎回：extra codes 为基金代码；功能 11914（基金代码 1090、赎回份额 1098），应答合同号 1042。
 */
public class FundAtone extends WindowsManager {
	private EditText codeEdit;
	private EditText sharesEdit;

	@Override
	public void onCreate() {
		screenId = 3077;
		Bundle extras = getIntent().getExtras();
		LinearLayout form = TradeViews.form(this, "基金赎回");
		codeEdit = TradeViews.input(form, "基金代码", TradeViews.NUMBER);
		if (extras != null && extras.getString("codes") != null)
			codeEdit.setText(extras.getString("codes"));
		sharesEdit = TradeViews.input(form, "赎回份额", TradeViews.DECIMAL);
		TradeViews.button(form, "赎回").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (codeEdit.getText().length() == 0 || sharesEdit.getText().length() == 0) {
					TradeViews.toast(FundAtone.this, "　　基金代码和赎回份额都必须填写。");
					return;
				}
				TradeRequest request = TradeSession.createRequest("11914").put("1090", codeEdit.getText().toString())
						.put("1098", sharesEdit.getText().toString());
				TradeViews.send(FundAtone.this, request, 1);
			}
		});
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer != null)
			TradeViews.toast(this, "　　赎回已提交，合同号：" + answer.get(0, "1042"));
	}
}
