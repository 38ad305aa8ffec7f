package com.android.dazhihui.view;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 添加预警：选股画面。
 * The stock for a new price warning is picked here: by code or name typed in (matched against the
 * market list, request 2955), or from the recently viewed or own stocks (the two tabs). A pick
 * opens AddWarningScreen, to edit the warning when the stock has one.
 */
public class SearchStockWarnScreen extends WindowsManager {
	EditText searchInput;
	/** The text the results were found for. */
	CharSequence searchText = "";
	Button recentButton;
	Button optionalButton;
	ListView resultList;
	WarnResultAdapter resultAdapter;
	/** Names and codes of the rows shown; set before the handler shows them. */
	List resultNames = new ArrayList();
	List resultCodes = new ArrayList();
	/** True once a result is shown, so a tap on a row may be taken. */
	boolean resultReady;
	private WarnResultHandler handler;
	/** Name of each stock of the market, by code, in the server's order. */
	private final Map<String, String> stockNames = new HashMap<String, String>();
	private final List<String> stockCodes = new ArrayList<String>();

	@Override
	public void setupViews() {
		setContentView(R.layout.searchstock_warn_layout);
		setParentView(findViewById(R.id.searchstock_warn_layout));
		((TitleView) findViewById(R.id.searchstock_warn_upbar)).setTitle(getString(R.string.add_warn));
		searchInput = (EditText) findViewById(R.id.searchstock_warn_input);
		findViewById(R.id.searchstock_warn_clear).setOnClickListener(new WarnClearClickListener(this));
		recentButton = (Button) findViewById(R.id.searchstock_warn_newreadbtn);
		optionalButton = (Button) findViewById(R.id.searchstock_warn_optionalbtn);
		WarnTabClickListener tabListener = new WarnTabClickListener(this);
		recentButton.setOnClickListener(tabListener);
		optionalButton.setOnClickListener(tabListener);
		resultList = (ListView) findViewById(R.id.searchstock_warn_list);
		resultList.setOnItemClickListener(new WarnItemClickListener2(this));
		handler = new WarnResultHandler(this, Looper.getMainLooper());

		recentButton.setEnabled(false);
		showStocks(AppState.laterStocks);
		requestStockList();
	}

	/** All stocks of the market, highest change first (2955, type 0). */
	private void requestStockList() {
		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(0);
		packet.writeShort(0);
		packet.writeByte(0);
		packet.writeByte(0);
		packet.writeShort(0);
		packet.writeShort(1000);
		sendRequest(new NetworkRequest(packet, screenId), true);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		byte[] data = response.getData(2955);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		reader.readShort();
		reader.readShort();
		reader.readShort();
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			String name = reader.readString();
			String code = reader.readString();
			// decimals, kind, previous close, open, price, high, low, volume
			reader.readByte();
			reader.readByte();
			for (int j = 0; j < 6; j++)
				reader.readInt();
			if (!stockNames.containsKey(code))
				stockCodes.add(code);
			stockNames.put(code, name);
		}
		if (searchText.length() > 0)
			search(searchText.toString());
		else
			showStocks(recentButton.isEnabled() ? AppState.freeStocks : AppState.laterStocks);
	}

	/** A new text typed in is looked up on the next tick. */
	@Override
	public void updateScreen() {
		String text = searchInput.getText().toString().trim();
		if (!text.equals(searchText.toString().trim())) {
			searchText = text;
			if (text.length() == 0)
				showStocks(recentButton.isEnabled() ? AppState.freeStocks : AppState.laterStocks);
			else
				search(text);
		}
	}

	/** The stocks whose code or name holds the text, upper or lower case alike. */
	private void search(String text) {
		String key = text.toUpperCase();
		List names = new ArrayList();
		List codes = new ArrayList();
		for (String code : stockCodes) {
			String name = stockNames.get(code);
			if (code.toUpperCase().contains(key) || name.contains(text)) {
				names.add(name);
				codes.add(code);
			}
		}
		show(names, codes);
	}

	/** The given stocks (recently viewed or own ones); a name not known yet shows as its code. */
	void showStocks(Vector<String> codes) {
		List names = new ArrayList();
		for (int i = 0; i < codes.size(); i++) {
			String name = stockNames.get(codes.get(i));
			names.add(name != null ? name : codes.get(i));
		}
		show(names, new ArrayList(codes));
	}

	private void show(List names, List codes) {
		resultReady = false;
		resultNames = names;
		resultCodes = codes;
		handler.sendEmptyMessage(1);
	}
}
