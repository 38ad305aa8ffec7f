package com.android.dazhihui.view;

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

import java.util.HashMap;
import java.util.Vector;

/**
 * 盈利预测: the analysts' expected earnings per share of this year and the next (request 2960);
 * a tap opens the stock's minute chart. The answer fills stockList and is shown through the
 * handler, which hands its message to messageReceiver.
 */
public class CsyExpectedScreen extends WindowsManager {
	/** Gets the handler's messages; 1: stockList changed. */
	interface MessageReceiver {
		void onMessage(int what);
	}

	/** One HashMap a stock: 0 name, 1 code, 2 and 3 the expected earnings of this and next year. */
	Vector stockList = new Vector();
	MessageReceiver messageReceiver;
	private CsyExpectedHandler handler;
	private ListView listView;

	@Override
	public void initScreen() {
		screenId = 4300;
		setContentView(R.layout.decision_list_layout);
		TitleView titleView = (TitleView) findViewById(R.id.decision_upbar);
		titleView.setTitle(getString(R.string.csy_expected));
		listView = (ListView) findViewById(R.id.decision_list);
		listView.setOnItemClickListener(new CsyExpectedItemClickListener(this));
		handler = new CsyExpectedHandler(this);
		messageReceiver = new MessageReceiver() {
			public void onMessage(int what) {
				if (what == 1) {
					showList();
				}
			}
		};

		RequestPacket packet = new RequestPacket(2960);
		sendRequest(new NetworkRequest(packet, screenId), true);
		packet.release();
	}

	private void showList() {
		String[] rows = new String[stockList.size()];
		for (int i = 0; i < rows.length; i++) {
			HashMap item = (HashMap) stockList.elementAt(i);
			rows[i] = item.get(0) + " " + item.get(1) + "  " + getString(R.string.csy_this_year) + " "
					+ item.get(2) + "  " + getString(R.string.csy_next_year) + " " + item.get(3);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2960);
		if (data == null) {
			return;
		}
		PacketReader reader = new PacketReader(data);
		int count = reader.readShort();
		Vector list = new Vector();
		for (int i = 0; i < count; i++) {
			HashMap item = new HashMap();
			item.put(0, reader.readString());
			item.put(1, reader.readString());
			// earnings in thousandths of a yuan
			item.put(2, DisplayMetricsUtil.formatValue(reader.readInt(), 3));
			item.put(3, DisplayMetricsUtil.formatValue(reader.readInt(), 3));
			list.addElement(item);
		}
		stockList = list;
		handler.sendEmptyMessage(1);
	}
}
