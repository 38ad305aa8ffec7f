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
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.TitleView;

import java.util.Vector;

/**
 * SV 排行: the ranking of the intent's "type" (2955 with the amount, turnover and money-flow fields,
 * mask 4096 + 16), sorted by the field "region", highest first; the columns are
 * R.array.sv_table_header. A tap opens the stock's minute chart.
 */
public class SVListScreen extends WindowsManager implements AdapterView.OnItemClickListener {
	private ListView tableList;
	private int listType;
	private int sortField;
	private Vector<String> codes = new Vector<String>();
	private Vector<String> names = new Vector<String>();

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		screenId = (extras != null) ? extras.getInt("screenId") : 4200;
		listType = (extras != null) ? extras.getInt("type") : 0;
		sortField = (extras != null) ? extras.getInt("region") : 0;
		setContentView(R.layout.decision_list_layout);
		TitleView titleView = (TitleView) findViewById(R.id.decision_upbar);
		titleView.setTitle(getResources().getStringArray(R.array.decision_menu)[4]);
		titleView.setTitleInfo(join(getResources().getStringArray(R.array.sv_table_header)));
		tableList = (ListView) findViewById(R.id.decision_list);
		tableList.setOnItemClickListener(this);

		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(listType);
		packet.writeShort(4096 + 16);
		packet.writeByte(sortField);
		packet.writeByte(0);
		packet.writeShort(0);
		packet.writeShort(20);
		sendRequest(new NetworkRequest(packet, screenId), true);
		packet.release();
	}

	private static String join(String[] cells) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < cells.length; i++) {
			if (i > 0)
				line.append("  ");
			line.append(cells[i]);
		}
		return line.toString();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2955);
		if (data == null) {
			return;
		}
		PacketReader reader = new PacketReader(data);
		reader.readShort();
		int mask = reader.readShort();
		reader.readShort();
		int count = reader.readShort();
		String[] rows = new String[count];
		codes.removeAllElements();
		names.removeAllElements();
		for (int i = 0; i < count; i++) {
			String name = reader.readString();
			String code = reader.readString();
			int decimals = reader.readByte();
			reader.readByte();
			int prevClose = reader.readInt();
			reader.readInt();
			int price = reader.readInt();
			reader.readInt();
			reader.readInt();
			int amount = reader.readInt();
			String[] cells = { name, "--", "--", "--", "--", AppUtils.formatAmount(10000L * amount),
					DisplayMetricsUtil.formatDifference(price, prevClose), "--", code };
			if ((mask & 16) != 0) {
				cells[7] = DisplayMetricsUtil.formatNumber(reader.readUnsignedShort()) + "%";
			}
			if ((mask & 4096) != 0) {
				int inflow = reader.readInt();
				int outflow = reader.readInt();
				for (int k = 0; k < 6; k++)
					reader.readInt();
				// money in 10 000 yuan
				cells[3] = String.valueOf(inflow);
				cells[4] = String.valueOf(outflow);
				cells[1] = String.valueOf(inflow - outflow);
				cells[2] = DisplayMetricsUtil.formatRatio(Math.abs(inflow - outflow), amount);
			}
			names.addElement(name);
			codes.addElement(code);
			rows[i] = join(cells);
		}
		tableList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("code", codes.elementAt(position));
		bundle.putString("name", names.elementAt(position));
		startScreen(MinuteScreen.class, bundle);
	}
}
