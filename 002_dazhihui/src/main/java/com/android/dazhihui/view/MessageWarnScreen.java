/*
 * Shows a warning centre with four possible lists in one ListView: local price warnings from
 * AppState, history warning messages fetched with packet 302, public messages fetched with packet
 * 312, and stock messages fetched over HTTP as request 903. The bundle value "type" picks the
 * starting list in onCreate. Which adapter is set on listView is the shared state that
 * refreshData, onScreenStart and onKeyDown use to tell which list is active. Replies come back
 * through onResponse, which routes 302 and 312 bodies to their handlers and parses the 903 JSON
 * itself. Each loader ends with showNoData, which toggles the empty-list hint.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.adapter.StockInfoAdapter;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.data.HistoryMsg;
import com.android.dazhihui.model.InfoEntry;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.PacketEncoder;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageWarnScreen extends WindowsManager{
	
	/**
	 * Tab buttons; the active one gets the message_select background and the other a transparent
	 * one.
	 */
	TextView historyBtn,currentBtn;
	
	private TabClickListener clickListener;
	
	/**
	 * One ListView shared by every tab; swapping its adapter is what switches the visible list.
	 */
	ListView listView;
	WarnListAdapter currentAdapter;
	MessageTextAdapter historyAdapter;
	NewsTitleAdapter publicAdapter;
	StockInfoAdapter stockWarnAdapter;
	List stockWarnList,historyList,publicList;
	View addWarnButton;
	TitleView titleView;
	
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	private ListItemClickListener itemClickListener;
	
	/**
	 * Start index and count written into the 302 request; nothing in this class changes them, so
	 * history requests ask for entries 0 to 19.
	 */
	private int pageStart = 0;
	private int pageSize = 20;
	
	/**
	 * Builds a 312 request and wraps it in a 3001 packet after the flag byte 2; the reply is
	 * handled by handlePublicResponse. Field order: user name, password, phone, user code, trimmed
	 * system id, byte 3, client info, start 0, count 30.
	 */
	final void requestStockWarn(){
		RequestPacket warning = new RequestPacket(3001);
		warning.writeByte(2);
		RequestPacket warn = new RequestPacket(312);
		// Both are sent blank if either one is empty, so a half-filled login is sent as no login.
		if(AppState.userName.length() == 0 || AppState.userPassword.length() == 0){
			warn.writeString("");
			warn.writeString("");
		}else{
			warn.writeString(AppState.userName);
			warn.writeString(AppState.userPassword);
		}
		// A phone number shorter than 11 characters is sent as an empty string.
		if(AppState.phoneNumber.length() < 11){
			warn.writeString("");
		}else{
			warn.writeString(AppState.phoneNumber);
		}
		warn.writeString(AppState.userCode);
		String departCode = AppState.systemId;
		// both suffix checks look at the original code
		String trimmedCode = departCode.endsWith("R") ? departCode.substring(0,departCode.length() - 1) : departCode;
		// Examples: "1234R" and "1234A" both give "1234"; "12AR" does not end in "A", so only the
		// R is dropped and "12A" is sent.
		warn.writeString(departCode.endsWith("A") ? departCode.substring(0,departCode.length() - 1) : trimmedCode);
		warn.writeByte(3);
		warn.writeString(AppState.clientInfo);
		warn.writeShort(0);//起始号
		warn.writeShort(30);//条数
		// The inner packet is encoded with the login key, and its bytes follow the flag byte
		// inside the 3001 wrapper.
		PacketEncoder encoder = new PacketEncoder(warn, AppState.loginKey);
		warning.writeBytes(encoder.encode());
		sendRequest(new NetworkRequest(warning), false);
	}
	
	String[] warnSetNames = null;
	private GridIconAdapter gridAdapter = null;
	
	/**
	 * Both come from the starting bundle; warnType stays 0 when there are no extras, which opens
	 * the local warning list.
	 */
	private boolean isHistory = false;
	int warnType = 0;
	
	/**
	 * true hides the hint layout (INVISIBLE, so it keeps its space); false shows it with the given
	 * text.
	 */
	void showNoData(boolean isDataOut,String hint){
		if(isDataOut){
			noDataLayout.setVisibility(View.INVISIBLE);
		}else{
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText(hint);
		}
	}
	
	@Override
	public void onCreate() {
		setContentView(R.layout.message_warn_layout);
		//the main frame
		View contentView = findViewById(R.id.message_warn_fatherlayout);
		this.setRootLayout(contentView);

		// Without extras the defaults above stand, so the local warning tab opens.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isHistory = bundle.getBoolean("isHistory");
			warnType = bundle.getInt("type");
		}
		
		titleView = (TitleView) findViewById(R.id.message_warn_upbar);		
		warnSetNames = getResources().getStringArray(R.array.message_warning_set);
		// Created here when absent so that loadWarnList can call size on it.
		if(AppState.pendingList == null){
			AppState.pendingList = new ArrayList<DataConfig>();
		}
		historyList = new ArrayList<HistoryMsg>();
		
		listView = (ListView) findViewById(R.id.message_warn_listview);
		historyBtn = (TextView) findViewById(R.id.message_warn_historybtn);
		currentBtn = (TextView) findViewById(R.id.message_warn_currentbtn);	
		
		noDataLayout = (RelativeLayout) findViewById(R.id.notaCont);
		noDataText = (TextView) findViewById(R.id.showNodata);
		
		clickListener = new TabClickListener(this);
		historyBtn.setOnClickListener(clickListener);
		currentBtn.setOnClickListener(clickListener);

		addWarnButton = findViewById(R.id.add_warn_set);
		addWarnButton.setOnClickListener(clickListener);
		
		currentAdapter = new WarnListAdapter(this);
		historyAdapter = new MessageTextAdapter(this);
		publicList = new ArrayList<InfoEntry>();
		stockWarnList = new ArrayList<InfoEntry>();
		publicAdapter = new NewsTitleAdapter(this, publicList);
		stockWarnAdapter = new StockInfoAdapter(stockWarnList,this);
		
		titleView.setTitle(getString(R.string.gjyj));
		
		// 0 local warnings, 1 history, 2 stock messages with relabelled tabs and title, 3 history
		// tab highlighted but no adapter set.
		switch(warnType){
		case 0:
			historyBtn.setBackgroundColor(Color.TRANSPARENT);
			currentBtn.setBackgroundResource(R.drawable.message_select);
			this.loadWarnList();
			// Mode 8 is the local list's normal title bar; toggleEditMode switches between 8 and
			// 9, and the other tabs use 3.
			titleView.setButtonMode(8);
			listView.setAdapter(currentAdapter);
			addWarnButton.setVisibility(View.VISIBLE);
			break;
		case 1:
			listView.setAdapter(historyAdapter);
			titleView.setButtonMode(3);
			currentBtn.setBackgroundColor(Color.TRANSPARENT);
			historyBtn.setBackgroundResource(R.drawable.message_select);
			requestHistoryMsg();
			break;
		case 2:
			historyBtn.setText(R.string.ggyj);
			currentBtn.setText(R.string.zxgxx);
			historyBtn.setBackgroundColor(Color.TRANSPARENT);
			currentBtn.setBackgroundResource(R.drawable.message_select);
			titleView.setButtonMode(3);
			titleView.setTitle(getString(R.string.xxzx));
			listView.setAdapter(stockWarnAdapter);
			// Only asks when no messages are held yet and there are codes. Two codes 600000 and
			// 000001 give "objs=600000,000001", with no comma after the last.
			if(stockWarnList.size() == 0 && AppState.warnCodes.size() > 0){
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("objs=");
				for (int i = 0; i < AppState.warnCodes.size(); i++) {
					if(i == AppState.warnCodes.size() - 1){
						stringBuffer.append(AppState.warnCodes.get(i));
					}else{
						stringBuffer.append(AppState.warnCodes.get(i) + ",");
					}
				}
				String url = getResources().getString(R.string.url_zxg_message);
				sendRequest(new NetworkRequest(url + "?" + stringBuffer, 903, screenId), true);
			}
			break;
		case 3:
			titleView.setButtonMode(3);
			currentBtn.setBackgroundColor(Color.TRANSPARENT);
			historyBtn.setBackgroundResource(R.drawable.message_select);
			// With no adapter set, getAdapter() returns null, so refreshData goes to its last
			// branch and sends a 312 request.
			break;
		default:
			break;
		}
		itemClickListener = new ListItemClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		// Backs the menu grid that refresh shows.
		gridAdapter = new GridIconAdapter(this, 2, UiConstants.menuIcons2, UiConstants.menuTitles2);
	}
	
	/**
	 * Exceptions from the redraw are printed and not passed on.
	 */
	public void refreshCurrentList() {
		try {
			currentAdapter.notifyDataSetChanged();
			currentAdapter.notifyDataSetInvalidated();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips the editing flag, moves the title bar between mode 8 (normal) and 9 (editing), then
	 * redraws the list.
	 */
	public void toggleEditMode() {
		if (currentAdapter.editing) {
			currentAdapter.editing = false;
			titleView.setButtonMode(8);
		} else {
			currentAdapter.editing = true;
			titleView.setButtonMode(9);
		}
		currentAdapter.notifyDataSetChanged();
		currentAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Does nothing on a null or empty list; otherwise stores every pending id in selectedIds
	 * before opening dialog 101.
	 */
	public void confirmDeleteAll() {
		if (AppState.pendingList == null || AppState.pendingList.size() == 0) {
			return;
		}
		selectedIds = new int[AppState.pendingList.size()];
		for (int i = 0; i < AppState.pendingList.size(); i++) {
			selectedIds[i] = ((DataConfig) AppState.pendingList.get(i)).getId();
		}
		showDialog(101);
	}
	
	/**
	 * Local list: redraw only. History list: send 302 again. Any other adapter, or none, sends
	 * 312. Every exception here is swallowed.
	 */
	public void refreshData(){
		try {
			if (listView.getAdapter() == currentAdapter) {
				AppUtils.log("=======current");
				currentAdapter.notifyDataSetChanged();
				currentAdapter.notifyDataSetInvalidated();
			}else if(listView.getAdapter() == historyAdapter){
				AppUtils.log("=======history");
				requestHistoryMsg();
			}else{
				requestStockWarn();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same request layout as requestStockWarn, but inner type 302 and paging taken from pageStart
	 * and pageSize; the reply goes to handleHistoryResponse.
	 */
	public void requestHistoryMsg(){
		RequestPacket warning = new RequestPacket(3001);
		warning.writeByte(2);
		RequestPacket warn = new RequestPacket(302);
		if(AppState.userName.length() == 0 || AppState.userPassword.length() == 0){
			warn.writeString("");
			warn.writeString("");
		}else{
			warn.writeString(AppState.userName);
			warn.writeString(AppState.userPassword);
		}
		if(AppState.phoneNumber.length() < 11){
			warn.writeString("");
		}else{
			warn.writeString(AppState.phoneNumber);
		}
		warn.writeString(AppState.userCode);
		String departCode = AppState.systemId;
		// both suffix checks look at the original code
		String trimmedCode = departCode.endsWith("R") ? departCode.substring(0,departCode.length() - 1) : departCode;
		warn.writeString(departCode.endsWith("A") ? departCode.substring(0,departCode.length() - 1) : trimmedCode);
		warn.writeByte(3);
		warn.writeString(AppState.clientInfo);
		warn.writeShort(pageStart);//起始号
		warn.writeShort(pageSize);//条数
		PacketEncoder encoder = new PacketEncoder(warn, AppState.loginKey);
		warning.writeBytes(encoder.encode());
		sendRequest(new NetworkRequest(warning), false);		
	}

	/**
	 * Ids collected by confirmDeleteAll for the delete-all dialog.
	 */
	int[] selectedIds = null;
	
	/**
	 * The warnings set on this phone (AppState.pendingItems) are shown again, as they may have
	 * changed on AddWarningScreen.
	 */
	@Override
	public void onScreenStart() {
		// Only the local list is reloaded; other tabs keep what they last received.
		if (listView.getAdapter() == currentAdapter)
			loadWarnList();
	}

	/** Shows the price warnings set on this phone; a hint when there are none. */
	void loadWarnList() {
		// The cache is reloaded before the redraw, so the size check below sees the current list.
		AppState.dataCache.reloadCache();
		refreshCurrentList();
		if (AppState.pendingList.size() > 0) {
			showNoData(true, null);
		} else {
			showNoData(false, getResources().getString(R.string.no_warn_set));
		}
	}
	
	@Override
	public void refresh() {
		// Height is two menu rows plus one pixel; for example a row height of 40 at density 1.5
		// gives 2*40*1.5+1 = 121.
		showMenuGrid(AppState.menuAnchor, (int)(2*AppState.menuRowHeight*AppState.density)+1, gridAdapter );
		super.refresh();
	}
	
	@Override
	public void onScreenPause() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                    this.refresh();
                    break;
            case KeyEvent.KEYCODE_BACK:
            	// In edit mode, back only leaves edit mode and consumes the key.
            	if(listView.getAdapter() == currentAdapter && currentAdapter.editing){
            		this.toggleEditMode();
            		return true;
            	}	
            	// If this is the last screen on the stack, the main screen is started first so the
            	// app is not left without one.
            	if(AppState.screenStack.size() <= 1){
            		startScreen(MainScreen.class);
            	}
				AppState.screenStack.removeElement(this);
				finish();
    			break;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onEvent(int what) {
		
	}
	
	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void openMarket(int index) {
		// Index of the tapped menu grid cell; each case calls prepareSwitch(1000) before starting
		// its screen, and case 5 does both only when checkAccess(1, this) passes.
		switch (index) {
		case 0: {
			prepareSwitch(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		}
		case 1: {
			// Reset first so a right removed since the last call doesn't persist. For example,
			// limits 0x2000 sets it.
			AppState.decisionRight = false;
			// bit 13 of the user rights
			if ((int) (AppState.limits >>> 13 & 1L) == 1) {
				AppState.decisionRight = true;
			}
			Bundle bundle = new Bundle();
			// Both flags give 1001, right only 1003, VIP only 1004, neither 1002.
			if (AppState.isVip == 1 && AppState.decisionRight) {
				bundle.putInt("screenId", 1001);
			} else if (AppState.isVip != 1 && AppState.decisionRight) {
				bundle.putInt("screenId", 1003);
			} else if (AppState.isVip == 1 && !AppState.decisionRight) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			prepareSwitch(1000);
			startScreen(DecisionSystem.class, bundle);
			break;
		}
		case 2: {
			prepareSwitch(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		}
		case 3: {
			prepareSwitch(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, bundle);
			break;
		}
		case 4: {
			prepareSwitch(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		}
		case 5:
			if (AppUtils.checkAccess(1, this)) {
				prepareSwitch(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			prepareSwitch(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7: {
			prepareSwitch(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResponse(NetworkResponse response) {
		// The answers to 302 and 312 come back inside 3001: flag, then the reply packet.
		byte[] wrapped = response.getData(3001);
		// The header is 7 bytes (1 flag byte, 2 type bytes, 4 int bytes), so only a longer array
		// can hold a reply body.
		if (wrapped != null && wrapped.length > 7) {
			PacketReader reader = new PacketReader(wrapped);
			reader.readByte();
			int type = reader.readUnsignedShort();
			// Four header bytes skipped; the reader is then at the start of the reply body.
			reader.readInt();
			if (type == 302) {
				handleHistoryResponse(reader);
			} else if (type == 312) {
				handlePublicResponse(reader);
			}
		}
		// Checked separately from the wrapped packet above, so a 903 reply is handled whatever
		// getData(3001) returns.
		if(response.getRequestId() == 903){
			AppState.lastErrorCode = 0;
			byte[] body = response.getData();
			// Decoded with the platform default charset.
			String str = new String(body);
			AppUtils.log("===="+str);
			try {
				JSONArray array = new JSONArray(str);
				JSONObject reqStr = array.getJSONObject(0);
				System.out.println("StockWarning reqStr:"+reqStr.toString());
				
				JSONObject data = reqStr.getJSONObject("data");
				// Expected shape: an array whose first object has data.dataXxdl as an array. If
				// these keys are missing, the exception comes before clear(), so the old list
				// stays.
				JSONArray array1 = data.getJSONArray("dataXxdl");
				stockWarnList.clear();
				InfoEntry entry;
				for (int i = 0; i < array1.length(); i++) {
					// A bad item is skipped on its own; the remaining items are still read.
					try {
						JSONObject jsonObject = array1.getJSONObject(i);
						entry = new InfoEntry();
						entry.dateTime = jsonObject.optString("otime");
						entry.subtitle = jsonObject.optString("stockCode");
						entry.title = jsonObject.optString("stockName");
						entry.remark = jsonObject.optString("title");
						entry.link = jsonObject.optString("url");
						stockWarnList.add(entry);
					} catch (Exception e) {
					}
				}
				stockWarnAdapter.setItems(stockWarnList);
				if(stockWarnAdapter.getCount() > 0){
					showNoData(true,null);
				}else{
					showNoData(false, getResources().getString(R.string.no_stock_msg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Body layout: short total; if positive, short count, then per entry a byte, an int and two
	 * strings; otherwise one hint string. The list is cleared before reading, so each reply
	 * replaces the old entries.
	 */
	public void handlePublicResponse(PacketReader reader){
		int totalNum = reader.readShort();
		if(publicList == null){
			publicList = new ArrayList<InfoEntry>();
		}else{
			publicList.clear();
		}
		if(totalNum > 0){
			int messNum = reader.readShort();
			InfoEntry entry;
			for(int i = 0;i < messNum;i++){
				entry = new InfoEntry();
				entry.total = reader.readByte();
				entry.position = reader.readInt();
				entry.link = reader.readString();
				entry.remark = reader.readString();
				publicList.add(entry);
			}
			try {
				publicAdapter.notifyDataSetChanged();
				publicAdapter.notifyDataSetInvalidated();
				// A positive total with zero entries still ends in the no-data hint.
				if(publicAdapter.getCount() > 0){
					showNoData(true,null);
				}else{
					showNoData(false, getResources().getString(R.string.no_public_msg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			String hint = reader.readString();
			// A blank or whitespace-only hint is not shown; the no-data text is shown either way.
			if(hint != null && (!"".equals(hint.trim()))){
				showMessage(hint);
			}
			showNoData(false, getResources().getString(R.string.no_public_msg));
		}
	}
	
	/**
	 * Per entry it reads a type byte, code, name and text. Each field is read even for skipped
	 * entries, so the reader stays aligned with the next one.
	 */
	public void handleHistoryResponse(PacketReader reader){
		int totalNum = reader.readShort();
		if(historyList == null){
			historyList = new ArrayList<HistoryMsg>();
		}else{
			historyList.clear();
		}
		AppUtils.log("=======totalNum="+totalNum);
		if(totalNum > 0){
			int messNum = reader.readShort();
			AppUtils.log("=======messNum="+messNum);
			if(messNum > 0){
				for(int i = 0;i < messNum;i++){
					// This local shadows the warnType field; only entries whose type is 0 are
					// kept.
					int warnType = reader.readByte();
					String stockCode = reader.readString();
					String stockName = reader.readString();
					String warnText = reader.readString();
					// Shown as "name（code）" followed by the warning text on the next line.
					String realStr = stockName+"（"+stockCode+"）"+"\n"+warnText;
					if(warnType == 0){
						historyList.add(new HistoryMsg(warnType,stockCode,stockName,realStr));
					}
					AppUtils.log("=======mess="+realStr);
				}
			}
		}
		try {
			// Runs on both paths, so an empty or zero-total reply still redraws and shows the
			// no-data hint.
			historyAdapter.notifyDataSetChanged();
			historyAdapter.notifyDataSetInvalidated();
			if(historyAdapter.getCount() > 0){
				showNoData(true,null);
			}else{
				showNoData(false, getResources().getString(R.string.no_history_msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createMenu(Menu menu) {

	}

	@Override
	public void onMenuItemSelected(int id) {
		super.onMenuItemSelected(id);
		// 6 opens the search screen, 7 asks to delete all warnings, and 10, 11 and 15 each toggle
		// edit mode.
		if (id == 6) {
			startScreen(SearchStockWarnScreen.class);
		} else if (id == 7) {
			confirmDeleteAll();
		} else if (id == 11 || id == 10) {
			this.toggleEditMode();
		} else if (id == 15) {
			this.toggleEditMode();
		}
	}

	@Override
	public void reload() {
		refreshData();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// 101 confirms deleting all warnings, 102 deleting one; each button listener is given this
		// screen.
		if (id == 101) {
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delete_all_warnsets).setPositiveButton(R.string.confirm, new MessageWarnPositiveListener(this))
					.setNegativeButton(R.string.cancel, new MessageWarnNegativeListener(this)).create();
		} else if (id == 102) {
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delete_this_warnset).setPositiveButton(R.string.confirm, new MessageWarnConfirmListener(this))
					.setNegativeButton(R.string.cancel, new MessageWarnDismissListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Drops the warnings with these ids (and the messages of their stocks) and counts the
	 * deletions; the list is drawn again.
	 */
	void removeWarning(int[] ids) {
		// A null array removes nothing but still reloads the list. The inner loop runs backwards
		// so that remove(j) does not shift an unchecked item into index j.
		for (int i = 0; ids != null && i < ids.length; i++) {
			for (int j = AppState.pendingItems.size() - 1; j >= 0; j--) {
				DataConfig config = (DataConfig) AppState.pendingItems.get(j);
				if (config.getId() == ids[i]) {
					AppState.pendingItems.remove(j);
					AppState.warnCodes.remove(config.getCode());
					AppState.pendingDeletes++;
				}
			}
		}
		loadWarnList();
	}

	/** A hint from the server, shown for a moment. */
	void showMessage(String text) {
		// Long toast, used for the server hint from a 312 reply.
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
