package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * 编辑自选: the own stocks of the intent ("codes", "names") to delete one by one (dialog 5002) or
 * all at once (the title bar's clear button, dialog 5001); the title bar's add button opens the
 * search, and the list is read again (2955 type 107, for the names) when the screen is back. The
 * list is kept as the own stocks whenever the screen goes to the background, and the own-stock
 * list screen then loads it again.
 */
public class StockAddMineListScreen extends WindowsManager {
	ArrayList codeList = new ArrayList();
	ArrayList nameList = new ArrayList();
	MineListAdapter mineListAdapter;
	/** The row whose delete button was pressed. */
	int deletePosition;
	/** Set when the search opens: the own stocks are read again on return. */
	private boolean reloadOnResume;

	@Override
	public void initScreen() {
		screenId = 1101;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getStringArray("codes") != null) {
			codeList.addAll(Arrays.asList(extras.getStringArray("codes")));
			nameList.addAll(Arrays.asList(extras.getStringArray("names")));
		}
		setContentView(R.layout.mine_edit_layout);
		TitleView titleView = (TitleView) findViewById(R.id.mineedit_upbar);
		titleView.setTitle(getString(R.string.edit_mine));
		titleView.setButtonMode(2);
		ListView listView = (ListView) findViewById(R.id.mineedit_list);
		mineListAdapter = new MineListAdapter(this, this);
		listView.setAdapter(mineListAdapter);
	}

	/**
	 * The title bar: 4 clear (asks first), 16 keep the list before the search opens, 5 read the
	 * list again when the screen is back.
	 */
	@Override
	public void onTitleAction(int action) {
		if (action == 4) {
			showDialog(5001);
		} else if (action == 16) {
			saveList();
		} else if (action == 5) {
			reloadOnResume = true;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 5001) {
			return new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(R.string.clear_mine)
					.setPositiveButton(R.string.confirm, new MineListClearListener(this))
					.setNegativeButton(R.string.cancel, new MineListDismissListener(this)).create();
		}
		if (id == 5002) {
			return new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(R.string.delete_mine)
					.setPositiveButton(R.string.confirm, new MineListDeleteListener(this))
					.setNegativeButton(R.string.cancel, new MineListNoopListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/** The stocks added in the search are among the own stocks now: their names are asked for. */
	@Override
	public void onScreenResume() {
		if (!reloadOnResume)
			return;
		reloadOnResume = false;
		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(107);
		packet.writeShort(0);
		packet.writeCodes(AppState.freeStocks);
		sendRequest(new NetworkRequest(packet, screenId), true);
		packet.release();
	}

	/** The own stocks in their order, each with its name. */
	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2955);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		if (reader.readUnsignedShort() != 107)
			return;
		reader.readUnsignedShort();
		reader.readUnsignedShort();
		int count = reader.readUnsignedShort();
		ArrayList codes = new ArrayList();
		ArrayList names = new ArrayList();
		for (int i = 0; i < count; i++) {
			names.add(reader.readString());
			codes.add(reader.readString());
			reader.readByte();
			reader.readByte();
			// previous close, open, price, high, low, volume
			for (int k = 0; k < 6; k++)
				reader.readInt();
		}
		mineListAdapter.setLists(codes, names);
	}

	@Override
	public void onScreenPause() {
		saveList();
	}

	/** The rows become the own stocks, stored, and the own-stock list loads them again. */
	private void saveList() {
		AppState.freeStocks = new Vector<String>(codeList);
		AppUtils.saveSelfStocks();
		for (int i = 0; i < AppState.screenStack.size(); i++) {
			Object screen = AppState.screenStack.elementAt(i);
			if (screen instanceof StockMineListScreen)
				((StockMineListScreen) screen).setReset(true);
		}
	}
}
