package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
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
				sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(request.encode()) }, 21000, screenId), 1);
			}
		});
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			TradeViews.toast(this, "　　连接失败，请重试!");
			return;
		}
		TradeRequest answer = TradeRequest.parse(packets[0].getData());
		TradeViews.toast(this, answer.isSuccess() ? "　　赎回已提交，合同号：" + answer.get(0, "1042") : answer.getMessage());
	}
}
