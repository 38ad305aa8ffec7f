package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.TitleView;

import java.util.Vector;

/**
 * 股票池: the stocks of the server's pool (request 2961), each with the price it joined at, the
 * price now and the change since; a tap opens the stock's minute chart.
 */
public class StockPondScreen extends WindowsManager implements AdapterView.OnItemClickListener {
	private ListView stockList;
	private Vector<String> codes = new Vector<String>();
	private Vector<String> names = new Vector<String>();

	@Override
	public void initScreen() {
		screenId = 4100;
		setContentView(R.layout.decision_list_layout);
		TitleView titleView = (TitleView) findViewById(R.id.decision_upbar);
		titleView.setTitle(getString(R.string.stock_pond));
		stockList = (ListView) findViewById(R.id.decision_list);
		stockList.setOnItemClickListener(this);

		RequestPacket packet = new RequestPacket(2961);
		sendRequest(new NetworkRequest(packet, screenId), true);
		packet.release();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2961);
		if (data == null) {
			return;
		}
		PacketReader reader = new PacketReader(data);
		int count = reader.readShort();
		String[] rows = new String[count];
		codes.removeAllElements();
		names.removeAllElements();
		for (int i = 0; i < count; i++) {
			String name = reader.readString();
			String code = reader.readString();
			int decimals = reader.readByte();
			int joinPrice = reader.readInt();
			int price = reader.readInt();
			names.addElement(name);
			codes.addElement(code);
			rows[i] = name + " " + code + "  " + getString(R.string.stock_pond_join) + " "
					+ DisplayMetricsUtil.formatValue(joinPrice, decimals) + "  "
					+ getString(R.string.stock_pond_now) + " " + DisplayMetricsUtil.formatValue(price, decimals) + "  "
					+ DisplayMetricsUtil.formatDifference(price, joinPrice);
		}
		stockList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("code", codes.elementAt(position));
		bundle.putString("name", names.elementAt(position));
		startScreen(MinuteScreen.class, bundle);
	}
}
