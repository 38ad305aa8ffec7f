package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 交易撤单：列出可撤委托（功能 11132，记录同当日委托），点一条确认后撤单（功能 11114，合同号 1042）。
 */
public class CancelTable extends WindowsManager {
	private ListView listView;
	private TradeRequest orders;

	@Override
	public void onCreate() {
		screenId = 3046;
		listView = TradeViews.list(this, "交易撤单", new String[0]);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmCancel(position);
			}
		});
		requestOrders();
	}

	private void requestOrders() {
		TradeRequest request = TradeSession.createRequest("11132").putInt("1206", 0).putInt("1277", 100);
		TradeViews.send(this, request, 2);
	}

	private void confirmCancel(final int row) {
		String text = orders.get(row, "1037") + " " + TradeSession.format1026(orders.get(row, "1026")) + "\n合同号 "
				+ orders.get(row, "1042");
		new AlertDialog.Builder(this).setTitle("撤销该委托？").setMessage(text)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TradeRequest request = TradeSession.createRequest("11114").put("1042", orders.get(row, "1042"))
								.put("1036", orders.get(row, "1036")).put("1019", orders.get(row, "1019"));
						TradeViews.send(CancelTable.this, request, 3);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		if (response.getRequestCode() == 2) {
			orders = answer;
			String[] rows = new String[answer.getRowCount()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = answer.get(i, "1037") + "  " + TradeSession.format1026(answer.get(i, "1026")) + "  "
						+ answer.get(i, "1040") + "@" + answer.get(i, "1041") + "  " + answer.get(i, "1043");
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
			if (rows.length == 0)
				TradeViews.toast(this, "　　没有可撤销的委托。");
		} else if (response.getRequestCode() == 3) {
			TradeViews.toast(this, "　　撤单已提交。");
			requestOrders();
		}
	}
}
