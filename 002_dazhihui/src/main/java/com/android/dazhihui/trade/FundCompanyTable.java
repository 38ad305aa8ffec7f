package com.android.dazhihui.trade;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 基金公司：功能 11916，每条记录为公司代码 1115、公司名称 1089。
 */
public class FundCompanyTable extends WindowsManager {
	private ListView listView;

	@Override
	public void onCreate() {
		screenId = 3078;
		listView = TradeViews.list(this, "基金公司", new String[0]);
		TradeRequest request = TradeSession.createRequest("11916").putInt("1206", 0).putInt("1277", 100);
		TradeViews.send(this, request, 1);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		String[] rows = new String[answer.getRowCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = answer.get(i, "1115") + "  " + answer.get(i, "1089");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
