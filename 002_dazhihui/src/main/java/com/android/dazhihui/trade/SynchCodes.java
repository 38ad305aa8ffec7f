/*
 * Synchronises the user's stock codes in AppState.freeStocks with the server. startSync copies the
 * local list into the static TradeDataCleaner.syncCodes and sends a 1902 request tagged with the
 * chosen sync type, and onResponse acts on that tag. A merge reply combines local and server
 * codes, saves them, then issues an upload through startSync(1). A download reply replaces the
 * local codes with the server's, and an upload reply only reports success. The type comes from the
 * hidden spinner and the sync button, whose listeners are given this screen.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradePacketItem;
import com.android.dazhihui.util.AppUtils;

import java.util.Vector;

/**
 * 同步自选股
 */
public class SynchCodes extends WindowsManager {
	private TradeDataCleaner accountDb;
	TextView statusView;
	private Spinner syncTypeSpinner;
	private String[] syncTypeNames = { "合并", "上传", "下载" };
	int currentIndex;

	/**
	 * Returns null rather than an empty array when there are no local codes; the merge loop in
	 * onResponse allows for that null.
	 */
	private String[] getCodeList() {
		if (AppState.freeStocks.size() == 0) {
			return null;
		}
		String[] codes = new String[AppState.freeStocks.size()];
		for (int i = 0; i < AppState.freeStocks.size(); i++) {
			codes[i] = (String) AppState.freeStocks.elementAt(i);
		}
		return codes;
	}

	final void startSync(int syncType) {
		TradeDataCleaner.syncCodes = getCodeList();
		// Indexed by spinner position (merge, upload, download), with merge and download both
		// mapping to 2. The mapped value is written into the request; the spinner position is its tag.
		int[] syncTypeList = { 2, 1, 2 };
		ResponseReader request = new ResponseReader();
		request.writeString(TradeDataCleaner.brokerTable[AppState.brokerIndex][0]);
		// A broker row with a single entry sends an empty string as its second field.
		request.writeString(TradeDataCleaner.brokerTable[AppState.brokerIndex].length == 1 ? "" : TradeDataCleaner.brokerTable[AppState.brokerIndex][1]);
		request.writeInt(syncTypeList[syncType]);
		request.writeStrings(TradeDataCleaner.syncCodes);
		new String(request.toBytes());
		TradePacketItem[] items = new TradePacketItem[1];
		items[0] = new TradePacketItem(1902, request.toBytes());
		sendRequest(new NetworkRequest(items, 1902, requestId), syncType);
	}

	@Override
	public void initScreen() {
		accountDb = new TradeDataCleaner(this);

		requestId = 3082;

		setContentView(R.layout.synchcodes_layout);
		statusView = (TextView) findViewById(R.id.show);
		syncTypeSpinner = (Spinner) findViewById(R.id.sc_spinner);
		syncTypeSpinner.setPrompt("请选择同步类型");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, syncTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		syncTypeSpinner.setAdapter(adapter);
		syncTypeSpinner.setVisibility(View.INVISIBLE);
		syncTypeSpinner.setOnItemSelectedListener(new SyncTypeSelectListener(this));
		
		Button syncButton = (Button) findViewById(R.id.sc_btn);
		syncButton.setOnClickListener(new SyncButtonClickListener(this));

	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacketItem[] items = response.getPacketItems();
		if (items != null) {
			TradePacketItem item = items[0];
			switch (item.getId()) {
			case 1902:
				ResponseReader reply = new ResponseReader(item.getData());
				if (reply.isOk()) {
					if (response.getTag() == 0) {
						// 合并：本地与服务器的代码去重后上传
						String[] oldCodes = TradeDataCleaner.syncCodes;
						String[] newCodes = reply.getStrings();
						Vector<String> merged = new Vector<String>();
						for (int i = 0; oldCodes != null && i < oldCodes.length; i++) {
							merged.addElement(oldCodes[i]);
						}
						// Local order is kept, and a server code is appended only if it is not
						// already present: local {A, B} and server {B, C} give {A, B, C}.
						// Duplicates already in the local list stay.
						for (int i = 0; i < newCodes.length; i++) {
							if (merged.indexOf(newCodes[i]) == -1) {
								merged.addElement(newCodes[i]);
							}
						}
						String[] codeList = new String[merged.size()];
						for (int i = 0; i < codeList.length; i++) {
							codeList[i] = (String) merged.elementAt(i);
						}
						TradeDataCleaner.syncCodes = codeList;
						accountDb.save(5);
						AppUtils.saveSyncCodes(TradeDataCleaner.syncCodes);
						AppUtils.flushCodes();

						// The follow-up upload goes through startSync, which rebuilds syncCodes
						// from AppState.freeStocks. Its reply comes back with tag 1 and shows the
						// success toast, so the merge reply itself shows none.
						startSync(1);
						return;
					} else if (response.getTag() == 2) {
						// Download replaces the local list outright with the server's codes before
						// saving.
						TradeDataCleaner.syncCodes = reply.getStrings();
						accountDb.save(5);
						AppUtils.saveSyncCodes(TradeDataCleaner.syncCodes);
						AppUtils.flushCodes();
						Toast toast = Toast.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Toast toast = Toast.makeText(this, "　　同步成功。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					Toast toast = Toast.makeText(this, "　　同步失败，请重试。", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onError(Exception error) {

	}

	@Override
	public void onStatusChanged(int status) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and returning false leaves every key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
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
