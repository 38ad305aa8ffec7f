package com.android.dazhihui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.message.MessageDecoder;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.widget.TitleView;

/**
 * 决策系统: the decision-support products. marketType (the intent's "screenId", 1001 to 1004) says
 * which rows there are: 1001 and 1004 have the stock pond, 1001 and 1003 the special topics (see
 * DecisionSystemItemClickListener). The warning shown before the stock pond opens is the server's
 * notice (2954).
 */
public class DecisionSystem extends WindowsManager {
	/** Icons of the products, in the order of R.array.decision_menu. */
	private static final int[] ICON_IDS = { R.drawable.icon_yjbg, R.drawable.icon_ssjp,
			R.drawable.icon_zdph, R.drawable.icon_txs, R.drawable.icon_ydqs, R.drawable.icon_zjzb };

	int marketType;
	int itemPaddingTop;
	Bitmap[] icons;
	String warnTitle;
	String warnBody;
	/** Set while the warning text is asked for; its answer opens the warning. */
	boolean requestPending;
	private ListView menuList;

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		marketType = (extras != null) ? extras.getInt("screenId") : 1002;
		screenId = marketType;
		setContentView(R.layout.decision_list_layout);
		TitleView titleView = (TitleView) findViewById(R.id.decision_upbar);
		titleView.setTitle(getString(R.string.decision_system));
		menuList = (ListView) findViewById(R.id.decision_list);

		icons = new Bitmap[ICON_IDS.length];
		for (int i = 0; i < ICON_IDS.length; i++) {
			icons[i] = BitmapFactory.decodeResource(getResources(), ICON_IDS[i]);
		}
		itemPaddingTop = (int) (5 * AppState.density);

		// Rows of R.array.decision_menu: 0 forecast, 1 stock pond, 2 Level-2 ranking, 3 sector
		// statistics, 4 SV list, 5 special topics.
		int[] rows;
		if (marketType == 1001) {
			rows = new int[] { 0, 1, 2, 3, 4, 5 };
		} else if (marketType == 1004) {
			rows = new int[] { 0, 1, 2, 3, 4 };
		} else if (marketType == 1003) {
			rows = new int[] { 0, 2, 3, 4, 5 };
		} else {
			rows = new int[] { 0, 2, 3, 4 };
		}
		String[] allLabels = getResources().getStringArray(R.array.decision_menu);
		String[] allDetails = getResources().getStringArray(R.array.decision_menu_detail);
		String[] labels = new String[rows.length];
		String[] details = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			labels[i] = allLabels[rows[i]];
			details[i] = allDetails[rows[i]];
		}
		menuList.setAdapter(new DecisionSubMenuAdapter(this, this, rows, labels, details));
		menuList.setOnItemClickListener(new DecisionSystemItemClickListener(this));
	}

	/** Asks for the stock pond's warning, the server's notice (2954). */
	public void sendRequest() {
		RequestPacket packet = new RequestPacket(2954);
		packet.writeShort(0);
		packet.writeShort(0);
		sendRequest(new NetworkRequest(packet, screenId), true);
		packet.release();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2954);
		if (data == null) {
			return;
		}
		PacketReader reader = new PacketReader(data);
		reader.readShort();
		MessageDecoder decoder = new MessageDecoder(this);
		decoder.decode(reader.readString().getBytes());
		warnTitle = decoder.getTitle();
		warnBody = decoder.getContent();
		// The tap that asked for the text is taken again, now that the warning can be shown.
		if (requestPending) {
			requestPending = false;
			menuList.performItemClick(null, 1, 1);
		}
	}
}
