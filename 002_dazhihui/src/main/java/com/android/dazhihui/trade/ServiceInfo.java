/*
 * Fetches and shows the service provider's information for the current broker. initScreen sets up
 * a text view and sends one request carrying the broker row's first two entries. onResponse puts
 * the text from a returned 1903 item into the view and keeps it in a static field shared by all
 * instances. A reply with no items shows a read-failure toast instead.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradePacketItem;

/**
 * 服务商信息
 */
public class ServiceInfo extends WindowsManager {
	private TradeDataCleaner accountDb;
	private TextView infoView;
	private static String serviceInfoText;

	/**
	 * 请求服务商信息
	 */
	private void requestServiceInfo() {
		ResponseReader request = new ResponseReader(32);
		// Both the first and second entries of the broker row are read, so the row at
		// AppState.brokerIndex needs at least two entries.
		request.writeString(TradeDataCleaner.brokerTable[AppState.brokerIndex][0]);
		request.writeString(TradeDataCleaner.brokerTable[AppState.brokerIndex][1]);
		TradePacketItem[] items = new TradePacketItem[1];
		items[0] = new TradePacketItem(1903, request.toBytes());
		sendRequest(new NetworkRequest(items, 1904, requestId));
	}

	@Override
	public void initScreen() {
		accountDb = new TradeDataCleaner(this);
		requestId = 3083;
		setContentView(R.layout.cancel_layout);
		infoView = (TextView) findViewById(R.id.show);
		infoView.setTextSize(20);
		infoView.setTextColor(Color.WHITE);

		requestServiceInfo();
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacketItem[] items = response.getPacketItems();
		if (items == null) {
			Toast toast = Toast.makeText(this, "读取失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// Only the first item is examined, and an id other than 1903 leaves the view unchanged.
		TradePacketItem item = items[0];
		switch (item.getId()) {
		case 1903:
			ResponseReader reply = new ResponseReader(item.getData());
			serviceInfoText = reply.getText();
			infoView.setText(serviceInfoText);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void pauseScreen() {
	}

	@Override
	public void destroyScreen() {
	}

	@Override
	public void onCreateMenu(Menu menu) {
	}
}
