/*
 * Shows a futures market browser with two states: a category list parsed from one list response,
 * and a paged, sortable quote table for one market. initScreen reads the extras and opens either
 * the list or, for 65533, the table directly. selectRow turns a list row into a market code, a
 * column set and sub-market names, then initTableView builds the table and calls requestTable.
 * Each table response is checked against currentCode through the request tag and decoded into cell
 * and color arrays for the table. Paging and sort clicks change startRow, pageSize, tableType and
 * sortOrder and then request again, and rowList and childMap must be filled before selectRow or
 * onSubTabSelected run.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.ctrl.GalleryBar;
import com.android.dazhihui.model.FutureItem;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.MyLetterListView;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyFutruesScreen extends WindowsManager{
	/**
	 * Built in initScreen and handed to createMenu every time showMenu runs.
	 */
	private GridIconAdapter requester = null;

	private String[] fullHeaders = null; // 表格的列名
	private String[] shortHeaders = null; // 表格的列名
	/**
	 * Rebuilt on every table response, holding one code per returned row in arrival order.
	 */
	private String[] codeArray = null; // 存放代码的数组

	/**
	 * Sort key written into the table request; onSortColumn sets it from the clicked column, and
	 * initTableView resets it to 0, or to 1 for market type 127.
	 */
	private int tableType = 0; // 表格的排序方式
	/**
	 * Kept at 0 or 1; it flips when the same key is sorted again and goes back to 0 when the key
	 * changes.
	 */
	private byte sortOrder = 0; // 表格的排序规则

	private int pageSize = 0; // 请求的个数
	private int startRow = 0; // 请求的起始行
	/**
	 * handleResponse compares this with startRow to choose the table update mode and to decide
	 * whether to trim the head or the tail.
	 */
	private int lastStartRow = 0; // 上次请求的起始行
	/**
	 * Removed before each new table request, so only the newest request stays registered.
	 */
	private NetworkRequest lastRequest; // 上次的请求

	private TitleView titleView;
	private TableLayout tableLayout;
	private GalleryBar menuController;
	private LinearLayout bottomButtons;
	private TaskBar taskBar;

	private Rect2 screenRect;

	/**
	 * Twelve sortable flags, passed to setSortable together with fullHeaders when useFutureColumns
	 * is true.
	 */
	boolean[] fullWidthFlags = { false, true, true, false, false, true, true,
			true, false, false, false, false };

	/**
	 * Ten sortable flags, used together with shortHeaders for the other markets.
	 */
	boolean[] shortWidthFlags = { false, true, true, false, false, true, false,
			false, false, false };

	/**
	 * Set to -1 by initListLayout; onSubTabSelected indexes rowList with it, so it must hold a
	 * valid row by then.
	 */
	int selectedIndex;
	
	private int dataKey;
	private int marketType;
	private int totalCount;
	private int currentCode;
	private String title;
	private String subTitle;
	private String currentName;
	private String displayName;
	/**
	 * True for market types 7, 8 and 127. It selects the header array and also the column layout
	 * that handleResponse fills.
	 */
	private boolean useFutureColumns;
	/**
	 * Gallery tab names; left null when the chosen row has one sub market or none, and the table
	 * then takes the full screenRect.
	 */
	private String[] subNames;
	private int pageState;	//界面状态,101是列表,102是表格
	/**
	 * Top-level items of the list group whose key equals dataKey, in display order (sorted for
	 * 3003).
	 */
	private List rowList ;
	private List subList;
	/**
	 * Maps a top-level item name, with spaces removed, to its list of child FutureItems; lookups
	 * use trim().
	 */
	private Map childMap;
	final private static int STATE_LIST = 101;
	final private static int STATE_TABLE = 102;
	private ListView listView;
	private FutureListAdapter adapter;
	private MyLetterListView letterView;
	TextView overlayView;
	Handler handler;
	/**
	 * handler and letterScroller are only created when dataKey is 3003.
	 */
	HideViewRunnable letterScroller;

	@Override
	public void initScreen() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("screenId");
		dataKey = bundle.getInt("datakey");
		fullHeaders = getResources().getStringArray(
				R.array.future_table_header_1);
		shortHeaders = getResources().getStringArray(
				R.array.future_table_header_2);
		requester = new GridIconAdapter(this, 2, UiConstants.menuIcons2,
				UiConstants.menuTitles2); // 菜单
		switch (screenId) {
		// 4100 behaves like the default case; both open the list, and only 65533 opens the table
		// directly.
		case 4100:
			screenId = 4100;
			//请求期权期货列表
			showListAnimated();
			break;
		case 65533: //股指期货
			initTableView(screenId);
			break;
		default:
			showListAnimated();
			break;
		}
	}

	@Override
	public void updateData() {
	}

	@Override
	public void releaseData() {
	}
	
	@Override
	public void showMenu() {
		// Menu height is two menu rows scaled by density plus one pixel, e.g. menuRowHeight 40 at
		// density 1.5 gives 2*40*1.5+1 = 121.
		createMenu(AppState.screenWidth, (int) (2 * AppState.menuRowHeight * AppState.density) + 1, requester); // 菜单创建
		super.showMenu();
	}

	@Override
	public void prepareMenu(Menu menu) {
	}
	
	/**
	 * Inflates the list layout and marks the list state; the letter index is shown only for
	 * dataKey 3003.
	 */
	public void initListLayout() {
		selectedIndex = -1;
		pageState = STATE_LIST;
		
		setContentView(R.layout.fundlist_layout);
		setupRootView(findViewById(R.id.fundlist_layout));

		titleView = (TitleView) findViewById(R.id.fund_upbar); // 标题栏

		// 列表
		listView = (ListView) findViewById(R.id.fundlist);
		listView.setOnItemClickListener(new FutureItemClickListener(this));

		if (dataKey == 3003)
		{
			// 字母捷径表
			letterView = (MyLetterListView) findViewById(R.id.letter);
			overlayView = (TextView) findViewById(R.id.overlay_tv);
			letterView.setVisibility(View.VISIBLE);
			overlayView.setVisibility(View.VISIBLE);
			letterView.setOnLetterChangedListener(new LetterIndexListener(this));
			handler = new Handler();
			letterScroller = new HideViewRunnable(this);
		}
		listView.requestFocus();
		
		// The task bar gets no selected tab in the list state, unlike the table state, which
		// selects index 5.
		bottomButtons = (BottomButton) findViewById(R.id.fund_button); // 按钮
		taskBar = (TaskBar) findViewById(R.id.fund_btnbar); // 底栏
		taskBar.setStyle(14);
		taskBar.setSelectedIndex(-1);
		// Bottom buttons and task bar are hidden whenever orientationMode is not 0.
		if (orientationMode != 0) {
			bottomButtons.setVisibility(View.GONE);
			taskBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the same packet layout as requestTable but uses the table's current first index and
	 * row count. It is only registered through setAutoRequest, not sent at once, and
	 * handleResponse calls it after a page change.
	 */
	public void sendTableRequest() {
		removeRequest(lastRequest);
		RequestPacket requestpacket = new RequestPacket(2938);
		int i = currentCode;
		if (i < 0)
			i &= 0x0000ffff;
		requestpacket.writeShort(currentCode); // 起始代码
		requestpacket.writeByte(sortOrder); // 排序规则
		requestpacket.writeByte(tableType);// 列表头
		requestpacket.writeShort(tableLayout.getFirstIndex()); // 序号

		requestpacket.writeShort(tableLayout.getRowCount()); // 请求个数
		NetworkRequest request = new NetworkRequest(requestpacket, screenId);
		request.setTag(currentCode); // 存储请求码
		setAutoRequest(request);
		lastRequest = request; // 存储请求数据包
	}

	/**
	 * Asks for pageSize rows starting at startRow for currentCode. The tag holds currentCode so
	 * that handleResponse can drop answers for a market the user has left.
	 */
	private void requestTable(boolean showProgress) {
		tableLayout.setSortOrder(sortOrder);
		removeRequest(lastRequest);
		RequestPacket requestpacket = new RequestPacket(2938);
		int code = currentCode;
		// A negative code is cut to its low 16 bits, e.g. -3 becomes 0xFFFD = 65533.
		requestpacket.writeShort(code < 0 ? code & 0xffff : code); // 起始代码
		requestpacket.writeByte(sortOrder); // 排序规则
		requestpacket.writeByte(tableType); // 列表头
		requestpacket.writeShort(startRow); // 起始行
		requestpacket.writeShort(pageSize); // 请求个数
		NetworkRequest request = new NetworkRequest(requestpacket, screenId);
		request.setTag(currentCode); // 存储请求码
		// Sent at once, with or without a progress indicator, and also registered through
		// setAutoRequest.
		sendRequest(request, showProgress);
		setAutoRequest(request);
		lastRequest = request; // 存储请求数据包
		requestpacket.release();
	}
	
	@Override
	public void onNetworkError(Exception exception) {

	}

	@Override
	public void onTaskBarClick(int ctrlId) {
		// Each handled index leaves through prepareLeave(1000) and starts another screen; index 3
		// and unknown ids do nothing.
		switch (ctrlId) {
		case 0: // 自选股
			prepareLeave(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		case 1:// 决策系统
			AppState.hasAdvancedRight = false;
			// Advanced rights come from bit 13 of limits and are recomputed on every click.
			if (((AppState.limits >>> 13) & 1) == 1) {
				AppState.hasAdvancedRight = true;
			}

			bundle = new Bundle();
			// VIP with the right goes to 1001, the right without VIP to 1003, VIP without the
			// right to 1004, and neither to 1002.
			if (AppState.isVip == 1 && AppState.hasAdvancedRight) {
				bundle.putInt("screenId", 1001);
			} else if (AppState.isVip != 1 && AppState.hasAdvancedRight) {
				bundle.putInt("screenId", 1003);
			} else if (AppState.isVip == 1 && !AppState.hasAdvancedRight) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			prepareLeave(1000);
			startScreen(DecisionSystem.class, bundle);
			break;
		case 2: // 五分钟排行榜
			prepareLeave(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 4: // 基金
			prepareLeave(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		case 5: // 国际指数
			// The world index screen opens only when checkRight(1, this) passes; otherwise the
			// click is ignored.
			if (AppUtils.checkRight(1, this)) {
				prepareLeave(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6: // 港股
			prepareLeave(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			prepareLeave(1000);
			Bundle bondBundle = new Bundle() ;
			bondBundle.putInt("screenId", 20013) ;
			startScreen(BondScreen.class,bondBundle) ;
			break ;
		default:
			break;
		}
	}

	@Override
	public void computeLayout() {
		// taskBarHeight is computed once and cached in AppState. For example, a default height of
		// 40 at density 1.5 gives 60+6 = 66.
		if (AppState.taskBarHeight == 0) {
			AppState.taskBarHeight = (int) (AppState.defaultRect.getHeight()
					* AppState.density + 4.0F * AppState.density);
		}
		// In orientationMode 0 the bottom bar and task bar are subtracted. For example,
		// screenHeight 800, title 50, bottom 60, task 70 and baseHeight 800 give a table height of
		// 800-60-50-70-240 = 380 and a screenRect height of 620.
		if (orientationMode == 0) {
			AppState.tableRect = new Rect2(0, AppState.titleBarHeight, AppState.screenWidth,
					AppState.screenHeight - AppState.bottomBarHeight - AppState.titleBarHeight - AppState.taskBarHeight
							- AppState.baseHeight * 30 / 100);
			screenRect = new Rect2(0, AppState.titleBarHeight, AppState.screenWidth,
					AppState.screenHeight - AppState.bottomBarHeight - AppState.taskBarHeight - AppState.titleBarHeight);
		} else {
			AppState.tableRect = new Rect2(0, AppState.titleBarHeight, AppState.screenWidth, AppState.screenHeight
					- AppState.baseHeight * 30 / 100 - AppState.titleBarHeight);
			screenRect = new Rect2(0, AppState.titleBarHeight, AppState.screenWidth, AppState.screenHeight
					- AppState.titleBarHeight);
		}
		// The gallery sits right under the table and takes 30% of baseHeight, 240 in the example
		// above, starting at 50+380 = 430.
		AppState.galleryRect = new Rect2(0, AppState.titleBarHeight + AppState.tableRect.getHeight(), AppState.screenWidth,
				AppState.baseHeight * 30 / 100);
	}

	@Override
	public void handleResponse(NetworkResponse networkresponse) {
		byte listData[] = networkresponse.getData(2981);
		// 期货列表
		if (listData != null) {
			PacketReader packetreader = new PacketReader(listData);
			int size = packetreader.readShort(); // 列表的份数
			for (int m = 0; m < size; m++) {
				String name = packetreader.readString().trim();
				int thisKey = 0;
				// Group names are matched against resource strings: spqh maps to 3001, dzdz to
				// 3003 and any other name to 3002. parseRecords keeps only the group whose key
				// equals dataKey.
				if (getResources().getString(R.string.spqh).equals(name)) { // 商品期货
					thisKey = 3001;
				} else if (getResources().getString(R.string.dzdz).equals(name)) {
					thisKey = 3003;
				} else {
					thisKey = 3002;
				}
				// Four single bytes sit before the item count and are skipped to keep the reader
				// aligned.
				packetreader.readByte();
				packetreader.readByte();
				packetreader.readByte();
				packetreader.readByte();
				int num = packetreader.readShort(); // 列表项的个数
				parseRecords(packetreader, num, thisKey); // 根据返回值的key区分是哪个列表
			}
			// rowList is the group that matched dataKey; if none matched, it keeps its earlier
			// value.
			updateAdapter(rowList);
		}
		byte tableData[] = networkresponse.getData(2938);
		if (tableData != null) {
			// Drops a late answer whose tag is a different code, for example after the user
			// switched sub tabs while a request was pending.
			if (currentCode != networkresponse.getTag()){
				return;
			}
			PacketReader packetreader = new PacketReader(tableData);
			int nextRow, autoPushSize; // nextRow是后续可请求的起始行,autoPushSize是本次返回的条数
			totalCount = packetreader.readShort(); // 总的个数
			autoPushSize = packetreader.readShort(); // 本次返回的条数

			int rollMarketType; // 每个商品的市场类型，不一定和当前一致。

			int columnCount = fullHeaders.length;
			if (!useFutureColumns) {
				columnCount = shortHeaders.length;
			}
			// The future branch writes up to column 12 and the short branch up to column 10, so
			// the header arrays need at least 13 and 11 entries.
			String cells[][] = new String[autoPushSize][columnCount];
			codeArray = new String[autoPushSize];
			int textColors[][] = new int[autoPushSize][columnCount]; // 存放颜色
			String stk = null;
			// k counts down from index while Math.abs(k - index) counts up, so rows fill in
			// arrival order. For example, 3 rows give k = 2, 1, 0 and rows 0, 1, 2; with 0 rows, k
			// starts at -1 and the loop is skipped.
			int index = autoPushSize - 1;
			int k = 0 + index;
			nextRow = startRow + autoPushSize;
			// For example, startRow 20 with 10 rows returned and a total of 35 gives 30 < 35, so
			// more rows can be paged in.
			if (nextRow < totalCount) { // 表示可分页
				tableLayout.setHasMore(true);
			} else {
				tableLayout.setHasMore(false);
			}
			tableLayout.setTotalCount(totalCount);
			while (k >= 0) {
				stk = packetreader.readString();
				codeArray[Math.abs(k - index) + 0] = stk;
				cells[Math.abs(k - index) + 0][0] = packetreader.readString();
				textColors[Math.abs(k - index) + 0][0] = -25600;
				rollMarketType = packetreader.readByte(); // 获取某个品种的市场类型
				// The short here and the int after the settle price are read only to keep the
				// reader aligned.
				packetreader.readShort();
				int nLastPrice = packetreader.readInt();
				int nLastClose = packetreader.readInt();
				int nVolume = packetreader.readInt();
				int nHighPrice = packetreader.readInt();
				int nLowPrice = packetreader.readInt();
				int nSettlePrice = packetreader.readInt();
				packetreader.readInt();
				int nOpenPrice = packetreader.readInt();
				int nLastSettlePrice = packetreader.readInt();
				int nHoldNum = packetreader.readInt();
				int nLastHoldNum = packetreader.readInt();
				// A zero previous settle falls back to the previous close, which is then the base
				// for every color, rate and change below.
				if (nLastSettlePrice == 0)
					nLastSettlePrice = nLastClose;

				// Future columns are: 1 price, 2 rate, 3 change, 4 previous close, 5 change in
				// holdings, 6 volume, 7 holdings, 8 open, 9 settle, 10 high, 11 low, 12 code.
				// Columns 2 and 3 reuse the color of column 1.
				if (useFutureColumns) {
					cells[Math.abs(k - index) + 0][1] = DisplayMetricsUtil.formatPrice(
							nLastPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][1] = DisplayMetricsUtil
							.getChangeColor(nLastPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][2] = DisplayMetricsUtil.formatRate(
							nLastPrice, nLastSettlePrice);
					textColors[Math.abs(k - index) + 0][2] = textColors[Math.abs(k
							- index) + 0][1];
					cells[Math.abs(k - index) + 0][3] = DisplayMetricsUtil.formatChange(
							nLastPrice, nLastSettlePrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][3] = textColors[Math.abs(k
							- index) + 0][1];
					cells[Math.abs(k - index) + 0][4] = DisplayMetricsUtil.formatPrice(
							nLastClose, rollMarketType);
					textColors[Math.abs(k - index) + 0][4] = -1;
					// Change in holdings is the difference with no decimals, e.g. 1200 - 1000
					// shows 200.
					cells[Math.abs(k - index) + 0][5] = DisplayMetricsUtil
							.formatDecimal(nHoldNum - nLastHoldNum, 0);
					textColors[Math.abs(k - index) + 0][5] = -1;
					cells[Math.abs(k - index) + 0][7] = AppUtils
							.formatCount(String.valueOf(nHoldNum));
					textColors[Math.abs(k - index) + 0][7] = Color.YELLOW;
					cells[Math.abs(k - index) + 0][6] = AppUtils
							.formatCount(DisplayMetricsUtil.formatVolume(nVolume));
					textColors[Math.abs(k - index) + 0][6] = Color.CYAN;
					cells[Math.abs(k - index) + 0][9] = DisplayMetricsUtil.formatPrice(
							nSettlePrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][9] = -1;
					cells[Math.abs(k - index) + 0][8] = DisplayMetricsUtil.formatPrice(
							nOpenPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][8] = DisplayMetricsUtil
							.getChangeColor(nOpenPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][10] = DisplayMetricsUtil.formatPrice(
							nHighPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][10] = DisplayMetricsUtil
							.getChangeColor(nHighPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][11] = DisplayMetricsUtil.formatPrice(
							nLowPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][11] = DisplayMetricsUtil
							.getChangeColor(nLowPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][12] = codeArray[Math.abs(k
							- index) + 0];
					textColors[Math.abs(k - index) + 0][12] = Color.YELLOW;
				} else {
					cells[Math.abs(k - index) + 0][1] = DisplayMetricsUtil.formatPrice(
							nLastPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][1] = DisplayMetricsUtil
							.getChangeColor(nLastPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][2] = DisplayMetricsUtil.formatPercent(
							nLastPrice, nLastSettlePrice);
					textColors[Math.abs(k - index) + 0][2] = textColors[Math.abs(k
							- index) + 0][1];
					cells[Math.abs(k - index) + 0][3] = DisplayMetricsUtil.formatChange(
							nLastPrice, nLastSettlePrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][3] = textColors[Math.abs(k
							- index) + 0][1];
					cells[Math.abs(k - index) + 0][4] = DisplayMetricsUtil.formatPrice(
							nLastSettlePrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][4] = -1;
					cells[Math.abs(k - index) + 0][5] = AppUtils
							.formatCount(DisplayMetricsUtil.formatVolume(nVolume));
					textColors[Math.abs(k - index) + 0][5] = Color.CYAN;
					cells[Math.abs(k - index) + 0][7] = DisplayMetricsUtil.formatPrice(
							nSettlePrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][7] = -1;
					cells[Math.abs(k - index) + 0][6] = DisplayMetricsUtil.formatPrice(
							nOpenPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][6] = DisplayMetricsUtil
							.getChangeColor(nOpenPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][8] = DisplayMetricsUtil.formatPrice(
							nHighPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][8] = DisplayMetricsUtil
							.getChangeColor(nHighPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][9] = DisplayMetricsUtil.formatPrice(
							nLowPrice, rollMarketType);
					textColors[Math.abs(k - index) + 0][9] = DisplayMetricsUtil
							.getChangeColor(nLowPrice, nLastSettlePrice);
					cells[Math.abs(k - index) + 0][10] = codeArray[Math.abs(k
							- index) + 0];
					textColors[Math.abs(k - index) + 0][10] = Color.YELLOW;
				}
				k--;
			}
			tableLayout.setStartIndex(startRow);
			int mode = 0;
			// Mode 1 is used when the start row moved or the table is empty; a refresh of the same
			// page uses mode 0.
			if (startRow != lastStartRow || tableLayout.getRowCount() <= 0) {
				mode = 1;
			} else {
				mode = 0;
			}
			tableLayout.setData(mode, cells, textColors);
			tableLayout.setPending(false);
			// Paging down trims the head only once 50 or more rows are held; paging up always
			// trims the tail.
			if (startRow != lastStartRow) {
				if (startRow > lastStartRow) {
					if (tableLayout.getRowCount() >= 50)
						tableLayout.removeHead();
				} else {
					tableLayout.removeTail();
				}
			}
			// Updated only after the trimming, so the next response is compared with this page.
			lastStartRow = startRow;

			// After a page change, the auto request is rebuilt from the table's new first index
			// and row count.
			if (mode == 1) {
				sendTableRequest();
			}
		}
	}

	@Override
	public void onSortColumn(int sortId) {
		AppUtils.log("seqtable id = " + sortId);
		int i = 0;
		if (useFutureColumns) {
			switch (sortId) {
			case 1:
				i = 2;
				break;

			case 2:
				i = 1;
				break;

			case 3:
				i = 0;
				break;

			case 5:
				i = 5;
				break;

			case 6:
				i = 3;
				break;

			case 7:
				i = 4;
				break;

			case 8:
				i = 0;
				break;

			default:
				i = 0;
				break;
			}
		} else {
			switch (sortId) {
			case 1:
				i = 2;
				break;

			case 2:
				i = 1;
				break;

			case 3:
				i = 0;
				break;

			case 5:
				i = 3;
				break;

			case 6:
				i = 0;
				break;

			default:
				i = 0;
				break;
			}
		}
		if (i != tableType) {
			sortOrder = 0;
		} else {
			sortOrder = sortOrder == 0 ? (byte) 1 : (byte) 0;
		}
		tableType = i;
		// Both start values reset so the first answer counts as a new page and sets the auto
		// request again.
		startRow = 0;
		lastStartRow = 0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetScroll();
		tableLayout.clearRows();
		requestTable(true);
	}

	/** A tab of the gallery bar picks that sub market. */
	@Override
	public void onGalleryItemClick(int index) {
		onSubTabSelected(index);
	}

	@Override
	public void onSubTabSelected(int index) {
		int code = ((FutureItem) ((List) childMap.get(((FutureItem) rowList.get(selectedIndex)).getName().trim()))
				.get(index)).getCode();	
		if (currentCode != code) {
			startRow = 0;
			lastStartRow = 0;
			currentCode = code;
			marketType = ((FutureItem) ((List) childMap
					.get(((FutureItem) rowList.get(selectedIndex)).getName().trim())).get(index))
					.getMarketType();
			// Same market type rule as selectRow: types 7, 8 and 127 use the future columns.
			if (marketType == 7 || marketType == 8 || marketType == 127) {
				useFutureColumns = true;
			} else {
				useFutureColumns = false;
			}
			subTitle = ((FutureItem) ((List) childMap
					.get(((FutureItem) rowList.get(selectedIndex)).getName().trim())).get(index))
					.getName();
			// The window title becomes the market name and the sub market joined by "-".
			super
					.setTitle(new StringBuilder(String
							.valueOf(currentName)).append("-").append(
							subTitle).toString());
			tableLayout.clearRows();
			tableLayout.resetColumns();
			tableLayout.setTableName(subTitle);
			requestTable(true);
		}
	}

	@Override
	public void onPageRequest(int whichButton) {
		switch (whichButton) {
		case 2:
			if (startRow != 0) {
				removeRequest(lastRequest);
				pageSize = 10;
				if (tableLayout.getFirstIndex() - pageSize > 0) {
					startRow = tableLayout.getFirstIndex() - pageSize;
				} else {
					startRow = 0;
				}
				requestTable(false);
			}
			break;

		case 3:
			if (tableLayout.getRows() != null && tableLayout.hasMore()) {
				removeRequest(lastRequest);
				startRow = tableLayout.getLastIndex() + 1;
				pageSize = 10;
				requestTable(false);
			}
			break;
		}
	}
	
	@Override
	public void onRowOpen() {
		String name = null;
		String code = null;
		Vector vector = tableLayout.getCodes();
		if (vector != null) {
			int index = tableLayout.getSelectedIndex();
			int size = vector.size();
			if (index >= 0 && index < size) {
				code = (String) vector.elementAt(index);
				name = ((String[]) tableLayout.getRows().elementAt(index))[0];
				AppState.minuteIndex = index;
				AppState.minuteCodes = new String[size];
				for (int j = 0; j < vector.size(); j++) {
					AppState.minuteCodes[j] = (String) vector.elementAt(j);
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", name);
				startScreen(MinuteScreen.class, bundle);
				// The source screen is set right after startScreen is called.
				MinuteScreen.setSourceScreen(this);
			}
		}
	}

	@Override
	public void onDisplayModeChange(int tabIndex) {
		super.onDisplayModeChange(tabIndex);
		// Only tab 1 triggers a relayout after the base class handles the change.
		if (tabIndex == 1) {
			relayout();
		}
	}

	@Override
	public void onOrientationChange(int orientation) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (pageState != STATE_LIST) {
				showMenu();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (pageState == STATE_LIST) {
				if (AppState.screenStack.size() <= 1) {
					showDialog(0);
				} else {
					finish();
				}
			} else {
				showListAnimated();
			}
			break;
		}
		return false;
	}

	private void updateAdapter(List fundList) {
		// Collections.sort reorders the list in place, so for 3003 rowList itself is reordered,
		// and row indexes used later follow the sorted order.
		if (dataKey == 3003) {
			Collections.sort(fundList, new FutureRankComparator(this));
		}
		// The adapter is created once and then receives later lists through setItems.
		if (adapter == null) {
			adapter = new FutureListAdapter(this, fundList);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(fundList);
		}
	}

	private void requestFundList() {
		// The list request always uses id 4100, whatever screenId holds.
		RequestPacket requestpacket = new RequestPacket(2981);
		sendRequest(new NetworkRequest(requestpacket, 4100), false);
		requestpacket.release();
	}

	private void parseRecords(PacketReader packetreader, int size, int requestKey) {
		// Only the group matching dataKey gets a fresh rowList and childMap; other groups are read
		// just to move the reader forward.
		if (requestKey == dataKey) { // 匹配是当前请求的列表
			rowList = new ArrayList();
			childMap = new HashMap();
		}
		for (int i = 0; i < size; i++) {
			FutureItem fundHeader = new FutureItem();
			String name = packetreader.readString();
			int catelgoryType = packetreader.readByte();
			int marketType = packetreader.readByte();
			int showLetter = packetreader.readByte();
			int childCnt = packetreader.readByte();
			// Each record is a string, then category, market, letter and child count bytes, then
			// an unsigned short.
			int childCode = packetreader.readUnsignedShort();

			// A leading space causes every space in the name to be removed, not only the leading
			// one.
			if (name.startsWith(" ")) {
				name = name.replace(" ", "");
			}
			fundHeader.setName(name);
			fundHeader.setMarketType(marketType);
			fundHeader.setCategory(catelgoryType);
			// Values above 90 are lowered by 32, which maps ASCII lowercase letters to uppercase,
			// e.g. 97 becomes 65.
			if (showLetter > 90) {
				showLetter -= 32;
			}
			fundHeader.setLetter(showLetter); // 检索的字母
			// 65534 and 65535 leave the code and child count unset, but the item is still added to
			// the list.
			if (childCode == 65534) {
				System.out.println("NO USED ID");
			} else if (childCode != 65535) {
				if (childCnt == 0) { // 没有下一级子节点
					fundHeader.setChildCount(0);
					fundHeader.setCode(childCode); // 具体某个商品
				} else {
					List childList = parseChildItems(packetreader, childCode, requestKey);
					fundHeader.setCode(-1);
					fundHeader.setChildCount(childCode); // 子节点的个数
					if (requestKey == dataKey && childList != null)
						childMap.put(name, childList);
				}
			}
			if (requestKey == dataKey)
				rowList.add(fundHeader);
		}
	}

	private List parseChildItems(PacketReader packetreader, int size, int requestKey) {
		// Reads child records in the same format; it returns null for groups that do not match
		// dataKey.
		List itemList = new ArrayList();
		for (int i = 0; i < size; i++) {
			FutureItem fundHeader = new FutureItem();
			String itemName = packetreader.readString();
			int catelgoryType = packetreader.readByte();
			int marketType = packetreader.readByte();
			int showLetter = packetreader.readByte();
			int childCnt = packetreader.readByte();
			int childCode = packetreader.readUnsignedShort();

			fundHeader.setName(itemName);
			fundHeader.setMarketType(marketType);
			fundHeader.setCategory(catelgoryType);
			// Unlike top-level items, child letters are stored without the uppercase shift.
			fundHeader.setLetter(showLetter); // 检索的字母
			if (childCode == 65534) {
				System.out.println("NO USED ID");
			} else if (childCode != 65535) {
				if (childCnt == 0) { // 没有下一级子节点
					fundHeader.setChildCount(0);
					fundHeader.setCode(childCode); // 具体某个商品
				} else {
					// Deeper levels are read only to move the reader forward; their returned list
					// is not stored.
					parseChildItems(packetreader, childCode, requestKey);
				}
			}
			if (requestKey == dataKey)
				itemList.add(fundHeader);
		}
		if (requestKey != dataKey)
			return null;
		else
			return itemList;
	}

	/**
	 * A row with children found in childMap takes the market, name and code of its first child and
	 * builds subNames from all of them. Any other row uses its own fields. The column set is then
	 * chosen and the table is built.
	 */
	final void selectRow(int firstIndex) {
	    int childCnt =((FutureItem)rowList.get(firstIndex)).getChildCount();
		marketType = ((FutureItem) (rowList.get(firstIndex )))
				.getMarketType();
		if (childCnt > 0 && childMap.get(
				((FutureItem) rowList.get(firstIndex)).getName()
						.trim()) != null) {
			marketType = ((FutureItem) ((List) childMap
					.get(((FutureItem) (rowList.get(firstIndex)))
							.getName().trim())).get(0)).getMarketType();
			currentName = ((FutureItem) ((List) childMap
					.get(((FutureItem) (rowList.get(firstIndex)))
							.getName().trim())).get(0)).getName();
			currentCode = ((FutureItem) ((List) childMap
					.get(((FutureItem) (rowList.get(firstIndex)))
							.getName().trim())).get(0)).getCode();

			title = ((FutureItem) rowList.get(firstIndex))
					.getName();
			displayName = currentName;
			subList = (List) childMap.get(((FutureItem) rowList.get(firstIndex)).getName().trim());
			if (subList != null) {
				subNames = new String[subList.size()];
				for (int j = 0; j < subList.size(); j++) {
					subNames[j] = ((FutureItem) subList.get(j)).getName();
				}
			}
		} else {
			marketType = ((FutureItem) (rowList.get(firstIndex)))
					.getMarketType();
			title = ((FutureItem) rowList.get(firstIndex))
					.getName();
			currentCode = ((FutureItem) (rowList.get(firstIndex)))
					.getCode();
			currentName = title;
			displayName = title;
			subNames = null;
		}
		if (marketType == 7 || marketType == 8 || marketType == 127) {
			useFutureColumns = true;
		} else {
			useFutureColumns = false;
		}
		// A single sub market gives no gallery tabs, e.g. one child leaves subNames null and the
		// table takes the full screenRect.
		if (subNames != null && subNames.length <= 1) {
			subNames = null;
		}
		initTableView(firstIndex);
	}
	
	/**
	 * Switches to the table state and builds the table for the current market. Index 65533 loads
	 * fixed values for stock index futures first. Defaults are key 0 with order 1; market 127 uses
	 * key 1 with order 0, and market 17 uses order 0.
	 */
	private void initTableView(int firstIndex) {
		pageState = STATE_TABLE ;
		if (firstIndex == 65533) { // 股指期货
			//标题栏
			title = getString(R.string.gzqh) ;
			currentName = title ;
			currentCode = 65533;
			useFutureColumns = true;
			marketType = 127;
			displayName=title ;
		}
		//打开市场
		openMarket(currentName) ;
		
		setContentView(R.layout.table_layout);
		setupRootView(findViewById(R.id.table_layout));
		
		titleView = (TitleView) findViewById(R.id.table_upbar); // 标题栏
		titleView.setTitleText(title);
	
		tableType = 0;
		sortOrder = 1;
		startRow = 0;
		lastStartRow = 0;
		
		if(marketType ==127){
			tableType = 1;
			sortOrder = 0;
		}else if(marketType == 17){
			sortOrder = 0;
		}
		
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		// Six columns are visible at once; the rest presumably scroll sideways.
		tableLayout.setVisibleColumns(6);
		if (useFutureColumns) {
			tableLayout.setHeaders(fullHeaders);
			tableLayout.setSortable(fullWidthFlags);
		} else {
			tableLayout.setHeaders(shortHeaders);
			tableLayout.setSortable(shortWidthFlags);
		}
		tableLayout.enableSort(true);
		if(marketType == 127){
			tableLayout.setSortColumn(2);
		}else{
			tableLayout.setSortColumn(0);
		}
		
		tableLayout.setSortOrder(sortOrder);
	
		RelativeLayout.LayoutParams layoutParams = null;
		// Without sub markets the table fills screenRect; otherwise it takes tableRect and leaves
		// galleryRect below for the tabs.
		if (subNames == null || subNames.length == 0) {
			layoutParams = new RelativeLayout.LayoutParams(
			// 定义布局属性
					screenRect.getWidth(), screenRect.getHeight());
			layoutParams.setMargins(screenRect.getLeft(), screenRect.getTop(), 0, 0);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
			// 定义布局属性
					AppState.tableRect.getWidth(), AppState.tableRect.getHeight());
			layoutParams.setMargins(AppState.tableRect.getLeft(), AppState.tableRect
					.getTop(), 0, 0);
		}
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setTableName(displayName);
		
		pageSize = AppState.defaultPageSize;
		
		LinearLayout linlayout = (LinearLayout) findViewById(R.id.table_row_2);
		menuController = new GalleryBar(this, subNames);
		menuController.bindContainer(linlayout);
		menuController.applyBounds(AppState.galleryRect);
		menuController.initSelection();
		
		bottomButtons = (BottomButton) findViewById(R.id.table_button); // 底栏列表
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setStyle(14);
		taskBar.setSelectedIndex(5);
	
		// In the table state the bars become INVISIBLE and still keep their space, while the list
		// layout uses GONE.
		if (orientationMode != 0) {
			bottomButtons.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		requestTable(true);
	}
	

	/**
	 * Rebuilds the list view, reuses an existing adapter or requests the list, and sets the title
	 * from dataKey. Each row fades in over 50 ms and slides down from one row height above over
	 * 200 ms. Each row starts half an animation length after the previous one.
	 */
	private void showListAnimated() {
		initListLayout();
		if(adapter != null){
			listView.setAdapter(adapter);
		}else{
			requestFundList();
		}
		
		//根据传入data Key 设置Title栏
		if(dataKey == 3001){
			titleView.setTitleText(getResources().getString(R.string.spqh));
		}else if(dataKey==3003){
			titleView.setTitleText(getResources().getString(R.string.dzdz));
		}else{
			titleView.setTitleText(getResources().getString(R.string.qqsp));
		}
		
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController animationController = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(animationController);
	}
	
	/**
	 * The argument is compared with each row's stored letter value, and the first match is
	 * selected; with no match the list does not move.
	 */
	final void scrollToRow(int code) {
		int index = findRowIndex(code);
		if (index != -1) {
			listView.setSelection(index);
		}
	}
	private int findRowIndex(int code) {
		// A null or empty rowList gives -1.
		if (rowList != null && rowList.size() >= 1) {
			for (int row = 0; row < rowList.size(); row++) {
				if (((FutureItem) rowList.get(row)).getLetter() == code) {
					return row;
				}
			}
			return -1;
		}
		return -1;
	}
	
	/**
	 * Maps a market name to a header index through resource string matches. An unknown name leaves
	 * the header index unchanged, and name must be non-null.
	 */
	public void openMarket(String name) {
		int headerIndexID = -1;
		if (name.equals(getString(R.string.bhsp))) {
			headerIndexID = 1034;
		} else if (name.equals(getString(R.string.shhy))) {
			headerIndexID = 1035;
		} else if (name.equals(getString(R.string.gzqh))) {
			headerIndexID = 1036;
		} else if (name.equals(getString(R.string.shqh))) {
			headerIndexID = 1037;
		} else if (name.equals(getString(R.string.dlsp))) {
			headerIndexID = 1038;
		} else if (name.equals(getString(R.string.zzsp))) {
			headerIndexID = 1039;
		} else if (name.equals(getString(R.string.spqz))) {
			headerIndexID = 1040;
		} else if (name.equals(getString(R.string.shhj))) {
			headerIndexID = 1041;
		} else if (name.equals(getString(R.string.gjsxh))) {
			headerIndexID = 1042;
		} else if (name.equals(getString(R.string.ldlme))) {
			headerIndexID = 1043;
		} else if (name.equals(getString(R.string.nynymex))) {
			headerIndexID = 1044;
		} else if (name.equals(getString(R.string.nycomex))) {
			headerIndexID = 1045;
		} else if (name.equals(getString(R.string.zjgcbot))) {
			headerIndexID = 1046;
		} else if (name.equals(getString(R.string.iceyt))) {
			headerIndexID = 1047;
		}else if(name.equals(getString(R.string.xjpqh))){
			headerIndexID = 1076;
		}

		if (headerIndexID > -1) {
			AppUtils.setHeaderIndex("", headerIndexID);
		}
	}
}
