package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.widget.SearchEditText;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;

/**
 * 股票搜索: the stocks whose code holds the digits typed, or whose name's pinyin initials start
 * with the letters typed (request 2943), asked for once typing has stopped for SEARCH_DELAY ms;
 * the text may also be spoken (the spoken Chinese becomes its initials). A row opens the stock's
 * minute chart; its add button makes it an own stock.
 */
public class SearchStockScreen extends WindowsManager {
	private static final long SEARCH_DELAY = 500;
	private static final int VOICE_REQUEST = 1;
	final String TAG = "SearchStockScreen";
	SearchEditText searchInput;
	ListView resultList;
	SearchResultAdapter resultAdapter;
	/** The rows: names, codes as shown, whether each is an own stock, and the codes in full. */
	String[] resultNames = new String[0];
	String[] resultCodes = new String[0];
	boolean[] resultAdded = new boolean[0];
	String[] fullCodes = new String[0];
	/** True once the rows are shown, so a tap on a row may be taken. */
	boolean resultReady;
	/** Set by an edit; the search goes out once lastSearchTime is SEARCH_DELAY ago. */
	boolean textChanged;
	long lastSearchTime;
	CharSequence searchText = "";
	private SearchResultHandler handler;

	@Override
	public void initScreen() {
		screenId = 1200;
		setContentView(R.layout.searchstock_layout);
		TitleView titleView = (TitleView) findViewById(R.id.searchstock_upbar);
		titleView.setTitle(getString(R.string.search_stock));
		searchInput = (SearchEditText) findViewById(R.id.searchstock_input);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		findViewById(R.id.searchstock_clear).setOnClickListener(new ClearSearchClickListener(this));
		findViewById(R.id.searchstock_voice).setOnClickListener(new VoiceSearchClickListener(this));
		resultList = (ListView) findViewById(R.id.searchstock_list);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		resultList.setOnTouchListener(new SearchTouchListener(this));
		handler = new SearchResultHandler(this, Looper.getMainLooper());
	}

	/** On the tick: the text typed is searched once it has rested. */
	@Override
	public void updateScreen() {
		if (!textChanged || System.currentTimeMillis() - lastSearchTime < SEARCH_DELAY)
			return;
		textChanged = false;
		String text = searchText.toString().trim();
		if (text.length() == 0) {
			show(new ArrayList<String>(), new ArrayList<String>());
			return;
		}
		RequestPacket packet = new RequestPacket(2943);
		packet.writeString(text);
		packet.writeShort(50);
		sendRequest(new NetworkRequest(packet, screenId), false);
		packet.release();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2943);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		int count = reader.readUnsignedShort();
		ArrayList<String> codes = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			codes.add(reader.readString());
			names.add(reader.readString());
		}
		show(codes, names);
	}

	/** Puts the rows in place; the handler shows them. */
	private void show(ArrayList<String> codes, ArrayList<String> names) {
		resultReady = false;
		int count = codes.size();
		String[] full = codes.toArray(new String[count]);
		String[] shown = new String[count];
		boolean[] added = new boolean[count];
		for (int i = 0; i < count; i++) {
			shown[i] = AppUtils.formatCode(full[i]);
			added[i] = AppState.freeStocks.contains(full[i]);
		}
		fullCodes = full;
		resultNames = names.toArray(new String[count]);
		resultCodes = shown;
		resultAdded = added;
		handler.sendEmptyMessage(1);
	}

	/** The row's minute chart, with the rows found to page through. */
	void openResult(int position) {
		AppState.minuteIndex = position;
		AppState.minuteCodes = fullCodes.clone();
		Bundle bundle = new Bundle();
		bundle.putString("code", fullCodes[position]);
		bundle.putString("name", resultNames[position]);
		startScreen(MinuteScreen.class, bundle);
		MinuteScreen.setSourceScreen(this);
	}

	/** A stock became an own stock: the own-stock list loads again when it is back. */
	void markStockAdded(String code, int change) {
		for (int i = 0; i < AppState.screenStack.size(); i++) {
			Object screen = AppState.screenStack.elementAt(i);
			if (screen instanceof StockMineListScreen)
				((StockMineListScreen) screen).setReset(true);
		}
	}

	/** Speech to text; what is heard comes back in onActivityResult. */
	void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.search_stock));
		startActivityForResult(intent, VOICE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != VOICE_REQUEST || resultCode != RESULT_OK || data == null)
			return;
		ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (heard != null && heard.size() > 0)
			new SearchInputCallback(this).onInputResult(0, heard.get(0));
	}
}
