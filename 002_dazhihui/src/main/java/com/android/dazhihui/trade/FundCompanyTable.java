package com.android.dazhihui.trade;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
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
		sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(request.encode()) }, 21000, screenId), 1);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			TradeViews.toast(this, "　　连接失败，请重试!");
			return;
		}
		TradeRequest answer = TradeRequest.parse(packets[0].getData());
		if (!answer.isSuccess()) {
			TradeViews.toast(this, answer.getMessage());
			return;
		}
		String[] rows = new String[answer.getRowCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = answer.get(i, "1115") + "  " + answer.get(i, "1089");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
