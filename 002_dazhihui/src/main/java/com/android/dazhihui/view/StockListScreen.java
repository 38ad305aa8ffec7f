package com.android.dazhihui.view;

import android.graphics.Color;
import android.os.Bundle;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.util.Vector;

/**
 * 行情列表: the quote table of a market list, request 2955 of the list's type, a page at a time,
 * sorted by the column tapped (the server sorts; the column number is its sort field). screenId
 * picks the list: 1110 the stocks viewed last (type 106 with their codes), the others the list of
 * that number (20101 大盘指数, 20102 国际指数). The columns are those of R.array.cash_table_header
 * (hot-key fields, mask 8192); the ones shown are the list's hot-key set (HotKeySettingScreen type
 * 1). The other market screens are this table with their own list, columns and sort.
 */
public class StockListScreen extends WindowsManager {
	/** Indexes of a row's fields as read from the reply. */
	static final int F_DECIMALS = 0, F_CLOSE = 1, F_OPEN = 2, F_PRICE = 3, F_HIGH = 4, F_LOW = 5,
			F_VOLUME = 6, F_RATE5 = 7, F_INFLOW = 11, F_OUTFLOW = 12, F_NET = 13, F_AMOUNT = 14,
			F_SPEED = 15, F_TURNOVER = 16, F_VOLUME_RATIO = 17, F_ORDER_RATIO = 18, F_INNER = 19,
			F_OUTER = 20, FIELD_COUNT = 21;

	TitleView titleView;
	TableLayout tableLayout;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	private GridIconAdapter menuAdapter;
	/** The 2955 type asked for. */
	int listType;
	int dataMask = 8192;
	/** The column sorted by; the first request sorts by it too. */
	int sortColumn = 2;
	/** 0 highest first, 1 lowest first. */
	byte sortOrder;
	int startRow;
	int pageSize = 20;
	String[] headers;
	String title;
	/** The task bar's style: 13 for a list with a hot-key set, which adds its icon. */
	int barStyle = 14;
	private NetworkRequest lastRequest;
	/** Set while the hot-key columns are being chosen; they are read again on return. */
	private boolean columnsChanged;

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("screenId"))
			screenId = extras.getInt("screenId");
		initList();
		setContentView(R.layout.table_layout);
		setRootLayout(findViewById(R.id.table_layout));
		titleView = (TitleView) findViewById(R.id.table_upbar);
		titleView.setTitle(title);
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setTitle(title);
		tableLayout.setHeaders(headers);
		tableLayout.setVisibleColumns(5);
		tableLayout.setSortColumn(sortColumn);
		tableLayout.enableSort(true);
		applyColumns();
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		bottomButton.setSelectedIndex(1);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setStyle(barStyle);
		taskBar.setSelectedIndex(-1);
		menuAdapter = new GridIconAdapter(this, 2, UiConstants.menuIcons2, UiConstants.menuTitles2);
		requestList(true);
	}

	/**
	 * The list, its title and columns: 1110 the stocks viewed last, else the list of screenId.
	 */
	void initList() {
		listType = screenId == 1110 ? 106 : screenId;
		barStyle = 13;
		headers = getResources().getStringArray(R.array.cash_table_header);
		if (screenId == 1110)
			title = getString(R.string.list_recent);
		else if (screenId == 20102)
			title = getString(R.string.list_world_index);
		else
			title = getString(R.string.list_index);
	}

	/**
	 * The columns shown after the name, by number: the list's hot-key set (HotKeySettingScreen
	 * type 1); null shows them all.
	 */
	byte[] shownColumns() {
		return hotkeyColumns(AppState.hotkeyChecks2, AppState.hotkeyIds2);
	}

	/** The column numbers of a hot-key set that are checked, in its order. */
	static byte[] hotkeyColumns(boolean[] checks, byte[] ids) {
		if (checks == null || ids == null)
			return null;
		int count = 0;
		for (int i = 0; i < ids.length && i < checks.length; i++) {
			if (checks[i])
				count++;
		}
		byte[] columns = new byte[count];
		count = 0;
		for (int i = 0; i < ids.length && i < checks.length; i++) {
			if (checks[i])
				columns[count++] = ids[i];
		}
		return columns;
	}

	void applyColumns() {
		byte[] shown = shownColumns();
		if (shown == null) {
			tableLayout.setColumnIds(null, 0);
		} else {
			byte[] columns = new byte[shown.length + 1];
			System.arraycopy(shown, 0, columns, 1, shown.length);
			tableLayout.setColumnIds(columns, columns.length);
		}
		tableLayout.updateColumns();
	}

	/** The server's sort field for a column: the column number of the hot-key table. */
	int sortFieldOf(int column) {
		return column;
	}

	/**
	 * Asks for the page from startRow and keeps the request as the one sent again on each refresh;
	 * the list of the stocks viewed last sends their codes instead.
	 */
	void requestList(boolean wait) {
		removeRequest(lastRequest);
		tableLayout.setSortOrder(sortOrder);
		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(listType);
		packet.writeShort(dataMask);
		if (listType == 106) {
			packet.writeCodes(AppState.laterStocks);
		} else {
			packet.writeByte(sortFieldOf(sortColumn));
			packet.writeByte(sortOrder);
			packet.writeShort(startRow);
			packet.writeShort(pageSize);
		}
		NetworkRequest request = new NetworkRequest(packet, screenId);
		sendRequest(request, wait);
		setAutoRequest(request);
		lastRequest = request;
		packet.release();
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		byte[] data = response.getData(2955);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		int type = reader.readUnsignedShort();
		int mask = reader.readUnsignedShort();
		// an answer of another list (the screen before this one) is not this table's
		if (type != listType)
			return;
		int total = reader.readUnsignedShort();
		int count = reader.readUnsignedShort();
		String[][] texts = new String[count][headers.length];
		int[][] colors = new int[count][headers.length];
		int[] fields = new int[FIELD_COUNT];
		for (int i = 0; i < count; i++) {
			String name = reader.readString();
			String code = reader.readString();
			fields[F_DECIMALS] = reader.readByte();
			reader.readByte();
			fields[F_CLOSE] = reader.readInt();
			fields[F_OPEN] = reader.readInt();
			fields[F_PRICE] = reader.readInt();
			fields[F_HIGH] = reader.readInt();
			fields[F_LOW] = reader.readInt();
			fields[F_VOLUME] = reader.readInt();
			if ((mask & 1024) != 0) {
				for (int k = 0; k < 4; k++)
					fields[F_RATE5 + k] = reader.readInt();
			}
			if ((mask & 4096) != 0) {
				fields[F_INFLOW] = reader.readInt();
				fields[F_OUTFLOW] = reader.readInt();
				// change, change percent, amplitude, spread and open change are worked out here
				for (int k = 0; k < 5; k++)
					reader.readInt();
				fields[F_NET] = reader.readInt();
			}
			if ((mask & 8192) != 0) {
				for (int k = F_AMOUNT; k <= F_OUTER; k++)
					fields[k] = reader.readInt();
			}
			fillRow(name, code, fields, texts[i], colors[i]);
			texts[i][headers.length - 1] = code;
			colors[i][headers.length - 1] = Color.YELLOW;
		}
		tableLayout.setTotalCount(total);
		tableLayout.setStartIndex(startRow);
		tableLayout.setHasMore(startRow + count < total);
		tableLayout.setData(1, texts, colors);
		tableLayout.setLoading(false);
	}

	/**
	 * One row of the hot-key table, in the order of R.array.cash_table_header: name, price, change
	 * percent, change, previous close, volume, amount, high, low, amplitude, rise speed, turnover,
	 * volume ratio, order ratio, inner and outer volume (the code goes last).
	 */
	void fillRow(String name, String code, int[] f, String[] cells, int[] colors) {
		int decimals = f[F_DECIMALS];
		int close = f[F_CLOSE];
		int price = f[F_PRICE];
		int color = DisplayMetricsUtil.getChangeColor(price, close);
		cells[0] = name;
		colors[0] = -25600;
		cells[1] = DisplayMetricsUtil.formatPrice(price, decimals);
		colors[1] = color;
		cells[2] = DisplayMetricsUtil.formatChangeRate(price, close);
		colors[2] = color;
		cells[3] = DisplayMetricsUtil.formatChange(price, close, decimals);
		colors[3] = color;
		cells[4] = DisplayMetricsUtil.formatPrice(close, decimals);
		colors[4] = -1;
		cells[5] = AppUtils.formatVolume(f[F_VOLUME]);
		colors[5] = Color.YELLOW;
		// the amount comes in 10 000 yuan
		cells[6] = AppUtils.formatAmount(f[F_AMOUNT] * 10000L);
		colors[6] = Color.CYAN;
		cells[7] = DisplayMetricsUtil.formatPrice(f[F_HIGH], decimals);
		colors[7] = DisplayMetricsUtil.getChangeColor(f[F_HIGH], close);
		cells[8] = DisplayMetricsUtil.formatPrice(f[F_LOW], decimals);
		colors[8] = DisplayMetricsUtil.getChangeColor(f[F_LOW], close);
		cells[9] = DisplayMetricsUtil.formatAmplitude(f[F_HIGH] - f[F_LOW], close);
		colors[9] = -1;
		// hundredths of a percent, shifted onto a base of 10000 for the signed percent text
		cells[10] = DisplayMetricsUtil.formatChangeRate(f[F_SPEED] + 10000, 10000);
		colors[10] = DisplayMetricsUtil.getSignColor(f[F_SPEED]);
		cells[11] = DisplayMetricsUtil.formatNumber(f[F_TURNOVER]) + "%";
		colors[11] = Color.YELLOW;
		cells[12] = DisplayMetricsUtil.formatNumber(f[F_VOLUME_RATIO]);
		colors[12] = -1;
		cells[13] = DisplayMetricsUtil.formatNumber(f[F_ORDER_RATIO]) + "%";
		colors[13] = DisplayMetricsUtil.getSignColor(f[F_ORDER_RATIO]);
		cells[14] = AppUtils.formatVolume(f[F_INNER]);
		colors[14] = Color.GREEN;
		cells[15] = AppUtils.formatVolume(f[F_OUTER]);
		colors[15] = Color.RED;
	}

	/** A header tapped: a new column sorts highest first, the same column turns the order round. */
	@Override
	public void onHeaderClick(int column) {
		if (column == sortColumn)
			sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
		else
			sortOrder = 0;
		sortColumn = column;
		startRow = 0;
		tableLayout.setSortColumn(column);
		tableLayout.resetScroll();
		tableLayout.clearRows();
		requestList(true);
	}

	/** 2 the page before the first row shown, 3 the page after the last. */
	@Override
	public void onPageRequest(int which) {
		if (which == 2 && startRow > 0) {
			startRow = Math.max(0, startRow - pageSize);
			requestList(false);
		} else if (which == 3 && tableLayout.hasMore()) {
			startRow = tableLayout.getLastIndex() + 1;
			requestList(false);
		}
	}

	/** The row tapped opens its minute chart, with the rows shown to page through. */
	@Override
	public void onRowOpen() {
		Vector codes = tableLayout.getCodes();
		int index = tableLayout.getSelectedIndex();
		if (index < 0 || index >= codes.size())
			return;
		AppState.minuteIndex = index;
		AppState.minuteCodes = new String[codes.size()];
		codes.copyInto(AppState.minuteCodes);
		Bundle bundle = new Bundle();
		bundle.putString("code", (String) codes.elementAt(index));
		bundle.putString("name", ((String[]) tableLayout.getRows().elementAt(index))[0]);
		startScreen(MinuteScreen.class, bundle);
		MinuteScreen.setSourceScreen(this);
	}

	@Override
	public void refresh() {
		requestList(true);
	}

	@Override
	public void showMenu() {
		createMenu(AppState.screenWidth, (int) (2 * AppState.menuRowHeight * AppState.density) + 1, menuAdapter);
	}

	/** The market menu (UiConstants.menuTitles2). */
	@Override
	public void handleMenuItem(int position) {
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		case 1:
			AppState.hasDecisionRight = ((AppState.limits >>> 13) & 1) == 1;
			if (AppState.isVip == 1 && AppState.hasDecisionRight)
				bundle.putInt("screenId", 1001);
			else if (AppState.hasDecisionRight)
				bundle.putInt("screenId", 1003);
			else if (AppState.isVip == 1)
				bundle.putInt("screenId", 1004);
			else
				bundle.putInt("screenId", 1002);
			startScreen(DecisionSystem.class, bundle);
			break;
		case 2:
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, bundle);
			break;
		case 4:
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		case 5:
			if (AppUtils.checkRight(1, this)) {
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScreenResume() {
		if (columnsChanged) {
			columnsChanged = false;
			applyColumns();
		}
		if (lastRequest != null)
			setAutoRequest(lastRequest);
	}

	/**
	 * Before the column choice opens (the task bar's hot-key icon): the refresh stops until the
	 * screen is back, and the columns are read again then.
	 */
	public void prepareHotKeySettings() {
		removeRequest(lastRequest);
		columnsChanged = true;
	}
}
