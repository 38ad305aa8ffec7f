package com.android.dazhihui.trade;

import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 转帐查询：选银行和币种，查看其转帐流水（Transfertable_select）。银行列表同银证转帐（功能 11120）。
 */
public class TransferTable extends WindowsManager {
	String[] bankNames;
	Spinner bankSpinner;
	Spinner subBankSpinner;
	int moneyTypeId;
	String[] moneyTypeNames = { "人民币", "美元", "港币" };
	/** For each bank row, the position of its currency in moneyTypeNames. */
	int[] moneyTypeIndexes;

	@Override
	public void onCreate() {
		screenId = 3072;
		LinearLayout form = TradeViews.form(this, "转帐查询");
		bankSpinner = TradeViews.spinner(form, "银行", new String[0]);
		bankSpinner.setOnItemSelectedListener(new TransferTableSpinnerListener2(this));
		subBankSpinner = TradeViews.spinner(form, "币种", moneyTypeNames);
		subBankSpinner.setOnItemSelectedListener(new TransferTableSpinnerListener1(this));
		TradeViews.button(form, "查询").setOnClickListener(new TransferTableSelectClickListener(this));
		TradeRequest request = TradeSession.createRequest("11120");
		TradeViews.send(this, request, 1);
	}

	void showMessage(String text) {
		TradeViews.toast(this, "　　" + text);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		// the heartbeat's answer is not this screen's
		if (response.getRequestId() == -1369) {
			return;
		}
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			showMessage("连接失败，请重试!");
			return;
		}
		TradeRequest answer = TradeRequest.parse(packets[0].getData());
		if (!answer.isSuccess()) {
			showMessage(answer.getMessage());
			return;
		}
		bankNames = new String[answer.getRowCount()];
		moneyTypeIndexes = new int[bankNames.length];
		for (int i = 0; i < bankNames.length; i++) {
			bankNames[i] = answer.get(i, "1187");
			moneyTypeIndexes[i] = answer.getInt(i, "1028");
		}
		TradeViews.setItems(bankSpinner, bankNames);
	}
}
