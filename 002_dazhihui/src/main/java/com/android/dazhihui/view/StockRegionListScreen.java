package com.android.dazhihui.view;

import android.graphics.Color;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.DisplayMetricsUtil;

import java.util.Vector;

/**
 * 板块监测: screenId 4500 lists the sectors (request 2982), best change first, with their index and
 * share of rising members (R.array.region_table_header); a sector tapped, or one picked in a
 * stock's analysis, opens its stocks: screenId 4500 plus the sector's number, the intent's "name"
 * the title.
 */
public class StockRegionListScreen extends StockListScreen {
	/** Price, change percent, change, volume. */
	private static final byte[] COLUMNS = { 1, 2, 3, 5 };
	private NetworkRequest sectorRequest;

	public StockRegionListScreen() {
		screenId = 4500;
	}

	@Override
	void initList() {
		listType = screenId;
		if (screenId == 4500) {
			headers = getResources().getStringArray(R.array.region_table_header);
			title = getString(R.string.region_list);
		} else {
			headers = getResources().getStringArray(R.array.cash_table_header);
			title = getIntent().getStringExtra("name");
		}
	}

	@Override
	byte[] shownColumns() {
		return screenId == 4500 ? null : COLUMNS;
	}

	/** The sectors a page at a time: start, count, order (1 highest first). */
	@Override
	void requestList(boolean wait) {
		if (screenId != 4500) {
			super.requestList(wait);
			return;
		}
		removeRequest(sectorRequest);
		RequestPacket packet = new RequestPacket(2982);
		packet.writeShort(startRow);
		packet.writeShort(pageSize);
		packet.writeByte(sortOrder == 0 ? 1 : 0);
		sectorRequest = new NetworkRequest(packet, screenId);
		sendRequest(sectorRequest, wait);
		setAutoRequest(sectorRequest);
		packet.release();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		if (screenId != 4500) {
			super.handleResponse(response);
			return;
		}
		byte[] data = response.getData(2982);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		int start = reader.readUnsignedShort();
		int total = reader.readUnsignedShort();
		int count = reader.readUnsignedShort();
		String[][] texts = new String[count][headers.length];
		int[][] colors = new int[count][headers.length];
		for (int i = 0; i < count; i++) {
			texts[i][0] = reader.readString();
			colors[i][0] = -25600;
			texts[i][4] = reader.readString();
			colors[i][4] = Color.YELLOW;
			int index = reader.readInt();
			int percent = reader.readInt();
			reader.readByte();
			int rising = reader.readInt();
			texts[i][1] = DisplayMetricsUtil.formatPrice(index, 2);
			colors[i][1] = DisplayMetricsUtil.getSignColor(percent);
			// hundredths of a percent, shifted onto a base of 10000 for the signed percent text
			texts[i][2] = DisplayMetricsUtil.formatChangeRate(percent + 10000, 10000);
			colors[i][2] = colors[i][1];
			texts[i][3] = DisplayMetricsUtil.formatNumber(rising) + "%";
			colors[i][3] = -1;
		}
		tableLayout.setTotalCount(total);
		tableLayout.setStartIndex(start);
		tableLayout.setHasMore(start + count < total);
		tableLayout.setData(1, texts, colors);
		tableLayout.setLoading(false);
	}

	/** The sectors sort by their change only: a tap on a header turns the order round. */
	@Override
	public void onHeaderClick(int column) {
		if (screenId != 4500) {
			super.onHeaderClick(column);
			return;
		}
		sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
		startRow = 0;
		tableLayout.clearRows();
		requestList(true);
	}

	/** A sector opens its stocks: its number is the digits of its code (BK0003 is 3). */
	@Override
	public void onRowOpen() {
		if (screenId != 4500) {
			super.onRowOpen();
			return;
		}
		Vector codes = tableLayout.getCodes();
		int index = tableLayout.getSelectedIndex();
		if (index < 0 || index >= codes.size())
			return;
		String code = (String) codes.elementAt(index);
		AppState.selectedRegionId = Integer.parseInt(code.replaceAll("\\D", ""));
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", AppState.selectedRegionId + 4500);
		bundle.putString("name", ((String[]) tableLayout.getRows().elementAt(index))[0]);
		bundle.putString("code", code);
		startScreen(StockRegionListScreen.class, bundle);
	}
}
