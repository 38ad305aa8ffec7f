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
 * The stock for a new price warning is picked here: by the code or the name's initials typed in
 * (request 2943), or from the recently viewed or own stocks (the two tabs; their names come with
 * their quotes, 2955). A pick opens AddWarningScreen, to edit the warning when the stock has one.
 */
public class SearchStockWarnScreen extends WindowsManager {
	EditText searchInput;
	/** The text the results were asked for. */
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
	/** The names of the stocks met so far, by code. */
	private final Map<String, String> stockNames = new HashMap<String, String>();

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
		resultList.setOnItemClickListener(new WarnResultClickListener(this));
		handler = new WarnResultHandler(this, Looper.getMainLooper());

		recentButton.setEnabled(false);
		showStocks(AppState.laterStocks);
	}

	/** The stocks of the tab shown: the recently viewed ones, or the own ones. */
	private Vector<String> tabStocks() {
		return recentButton.isEnabled() ? AppState.freeStocks : AppState.laterStocks;
	}

	/** A new text typed in is looked up on the next tick. */
	@Override
	public void updateScreen() {
		String text = searchInput.getText().toString().trim();
		if (!text.equals(searchText.toString().trim())) {
			searchText = text;
			if (text.length() == 0) {
				showStocks(tabStocks());
			} else {
				RequestPacket packet = new RequestPacket(2943);
				packet.writeString(text);
				packet.writeShort(50);
				NetworkRequest request = new NetworkRequest(packet, screenId);
				request.setTag(text.hashCode());
				sendRequest(request, true);
			}
		}
	}

	/**
	 * 2943: the stocks found for the text still typed in; 2955: the names of the tab's stocks.
	 */
	@Override
	public void onResponse(NetworkResponse response) {
		byte[] data = response.getData(2943);
		if (data != null && response.getTag() == searchText.toString().hashCode() && searchText.length() > 0) {
			PacketReader reader = new PacketReader(data);
			int count = reader.readShort();
			List names = new ArrayList();
			List codes = new ArrayList();
			for (int i = 0; i < count; i++) {
				String code = reader.readString();
				String name = reader.readString();
				stockNames.put(code, name);
				codes.add(code);
				names.add(name);
			}
			show(names, codes);
		}
		data = response.getData(2955);
		if (data != null) {
			PacketReader reader = new PacketReader(data);
			reader.readShort();
			reader.readShort();
			reader.readShort();
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				String name = reader.readString();
				stockNames.put(reader.readString(), name);
				// decimals, kind, previous close, open, price, high, low, volume
				reader.readByte();
				reader.readByte();
				for (int j = 0; j < 6; j++)
					reader.readInt();
			}
			if (searchText.length() == 0)
				showStocks(tabStocks());
		}
	}

	/**
	 * The given stocks (recently viewed or own ones); a name not known yet shows as the code until
	 * the stocks' quotes bring it.
	 */
	void showStocks(Vector<String> codes) {
		List names = new ArrayList();
		Vector<String> unknown = new Vector<String>();
		for (int i = 0; i < codes.size(); i++) {
			String name = stockNames.get(codes.get(i));
			names.add(name != null ? name : codes.get(i));
			if (name == null) {
				// asked for once: a code the server does not know keeps showing as itself
				stockNames.put(codes.get(i), codes.get(i));
				unknown.add(codes.get(i));
			}
		}
		show(names, new ArrayList(codes));
		if (unknown.size() > 0) {
			RequestPacket packet = new RequestPacket(2955);
			packet.writeShort(107);
			packet.writeShort(0);
			packet.writeCodes(unknown);
			sendRequest(new NetworkRequest(packet, screenId), false);
		}
	}

	private void show(List names, List codes) {
		resultReady = false;
		resultNames = names;
		resultCodes = codes;
		handler.sendEmptyMessage(1);
	}
}
