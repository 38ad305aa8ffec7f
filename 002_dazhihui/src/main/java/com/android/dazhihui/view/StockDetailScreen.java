package com.android.dazhihui.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.TitleView;

import java.util.TreeMap;

/**
 * 个股明细: the deals of the intent's stock ("code", "name"), tab 2 one by one (分笔成交: time,
 * price, volume) and tab 3 by price (分价表: price, volume, share of the volume), from request 2942
 * with the snapshot (2940) that gives the price's decimals; the tab buttons take the labels of
 * R.array.minutekline_menu_array_1.
 */
public class StockDetailScreen extends WindowsManager {
	/** The tab shown: 2 deals, 3 deals by price. */
	int tabIndex;
	/** One third of the row for each cell. */
	LinearLayout.LayoutParams cellParams;
	private String code;
	private int decimals = 2;
	private StockDetailTableAdapter adapter;
	private ListView tableList;
	private Button tab2Button;
	private Button tab3Button;
	private NetworkRequest lastRequest;

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		tabIndex = extras.getInt("tab", 2);
		setContentView(R.layout.stock_detail_layout);
		TitleView titleView = (TitleView) findViewById(R.id.stockdetail_upbar);
		titleView.setTitle(extras.getString("name"));
		String[] labels = getResources().getStringArray(R.array.minutekline_menu_array_1);
		tab2Button = (Button) findViewById(R.id.stockdetail_tab2);
		tab2Button.setText(labels[1]);
		tab2Button.setOnClickListener(new StockDetailTab2Listener(this));
		tab3Button = (Button) findViewById(R.id.stockdetail_tab3);
		tab3Button.setText(labels[2]);
		tab3Button.setOnClickListener(new StockDetailTab3Listener(this));
		cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		tableList = (ListView) findViewById(R.id.stockdetail_list);
		adapter = new StockDetailTableAdapter(this);
		refreshTab();
	}

	/** Marks the tab shown and asks for its deals; the request is sent again on each refresh. */
	void refreshTab() {
		tab2Button.setEnabled(tabIndex != 2);
		tab3Button.setEnabled(tabIndex != 3);
		removeRequest(lastRequest);
		RequestPacket[] packets = { new RequestPacket(2940), new RequestPacket(2942) };
		packets[0].writeString(code);
		packets[1].writeString(code);
		packets[1].writeShort(tabIndex);
		lastRequest = new NetworkRequest(packets, screenId);
		sendRequest(lastRequest, true);
		setAutoRequest(lastRequest);
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] snapshot = response.getData(2940);
		if (snapshot != null) {
			PacketReader reader = new PacketReader(snapshot);
			if (code.equals(reader.readString())) {
				reader.readString();
				decimals = reader.readByte();
			}
		}
		byte[] data = response.getData(2942);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		if (!code.equals(reader.readString()))
			return;
		int type = reader.readUnsignedShort();
		int count = reader.readUnsignedShort();
		int[] times = new int[count];
		int[] prices = new int[count];
		int[] volumes = new int[count];
		int[] directions = new int[count];
		for (int i = 0; i < count; i++) {
			times[i] = reader.readUnsignedShort();
			prices[i] = reader.readInt();
			volumes[i] = reader.readInt();
			directions[i] = reader.readByte();
		}
		// a late answer of the other tab is not shown
		if (type != tabIndex)
			return;
		if (tabIndex == 2) {
			String[][] texts = new String[count][3];
			int[][] colors = new int[count][3];
			// newest first
			for (int i = 0; i < count; i++) {
				int k = count - 1 - i;
				texts[i][0] = String.format("%02d:%02d", times[k] / 100, times[k] % 100);
				colors[i][0] = -1;
				texts[i][1] = DisplayMetricsUtil.formatPrice(prices[k], decimals);
				colors[i][1] = DisplayMetricsUtil.getSignColor(directions[k]);
				texts[i][2] = AppUtils.formatVolume(volumes[k]);
				colors[i][2] = colors[i][1];
			}
			adapter.setData(colors, texts);
		} else {
			// volume at each price, highest price first
			TreeMap<Integer, Long> byPrice = new TreeMap<Integer, Long>();
			long total = 0;
			for (int i = 0; i < count; i++) {
				Long sum = byPrice.get(prices[i]);
				byPrice.put(prices[i], (sum == null ? 0 : sum) + volumes[i]);
				total += volumes[i];
			}
			String[][] texts = new String[byPrice.size()][3];
			int[][] colors = new int[byPrice.size()][3];
			int row = 0;
			for (Integer price : byPrice.descendingKeySet()) {
				long volume = byPrice.get(price);
				texts[row][0] = DisplayMetricsUtil.formatPrice(price, decimals);
				colors[row][0] = -1;
				texts[row][1] = AppUtils.formatVolume(volume);
				colors[row][1] = Color.YELLOW;
				texts[row][2] = DisplayMetricsUtil.formatRatio(volume, total);
				colors[row][2] = Color.CYAN;
				row++;
			}
			adapter.setData(colors, texts);
		}
		if (tableList.getAdapter() == null)
			tableList.setAdapter(adapter);
		else
			adapter.notifyDataSetChanged();
	}
}
