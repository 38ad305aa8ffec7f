package com.android.dazhihui.trade;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 转帐流水：extras bankname、moneyTypeId；功能 11122（银行名称 1187、币种 1028），每条记录为日期 1214、
 * 时间 1046、方向 1190、金额 1192、状态 1043。
 */
public class Transfertable_select extends WindowsManager {
	private ListView listView;

	@Override
	public void onCreate() {
		screenId = 3073;
		Bundle extras = getIntent().getExtras();
		listView = TradeViews.list(this, "转帐流水", new String[0]);
		TradeRequest request = TradeSession.createRequest("11122").put("1187", extras.getString("bankname"))
				.putInt("1028", extras.getInt("moneyTypeId")).putInt("1206", 0).putInt("1277", 100);
		TradeViews.send(this, request, 2);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		String[] rows = new String[answer.getRowCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = TradeSession.format1214(answer.get(i, "1214")) + " " + answer.get(i, "1046") + "  "
					+ ("0".equals(answer.get(i, "1190")) ? "银行转证券" : "证券转银行") + "  " + answer.get(i, "1192") + "  "
					+ answer.get(i, "1043");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		if (rows.length == 0)
			TradeViews.toast(this, "　　没有转帐记录。");
	}
}
