package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.DzhMinuteView;
import com.android.dazhihui.widget.KlineView;
import com.android.dazhihui.widget.TitleView;

/**
 * The chart of one stock (extras "code", "name"; "isWarn" when a price warning opened it): the
 * intraday chart from 2939, or the K-line of a period from 2941, with the quote (2940) and the
 * newest deals (2942) in the table under it. The data is asked for again every
 * AppState.timeMinute seconds (the K-line every AppState.timeKline seconds).
 */
public class MinuteScreen extends WindowsManager {
	/** The screen that opened the chart, where back leads. */
	static WindowsManager sourceScreen;
	/** The K-line period shown: 1 day, 2 week, 3 month. */
	int periodType = 1;
	private String code;
	private String name;
	/** 1 the intraday chart, 2 the K-line. */
	private int chartType = 1;
	private int decimals = 2;
	private long requestTime;
	private TitleView titleView;
	private TextView priceText;
	private DzhMinuteView minuteView;
	private KlineView klineView;
	private ElementTableAdapter tableAdapter;
	private String[][] quoteRows = new String[0][];
	private int[] quoteColors = new int[0];
	private String[][] dealRows = new String[0][];
	private int[] dealColors = new int[0];

	public static void setSourceScreen(WindowsManager screen) {
		sourceScreen = screen;
	}

	@Override
	public void onInit() {
		screenId = 1200;
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		name = extras.getString("name");
		setContentView(R.layout.minute_layout);
		setRootLayout(findViewById(R.id.minute_layout));
		titleView = (TitleView) findViewById(R.id.minute_upbar);
		titleView.setTitle(name + " " + code);
		priceText = (TextView) findViewById(R.id.minute_price);
		minuteView = (DzhMinuteView) findViewById(R.id.minute_chart);
		klineView = (KlineView) findViewById(R.id.minute_kline);
		MinuteChartClickListener chartListener = new MinuteChartClickListener(this);
		findViewById(R.id.minute_btn_minute).setOnClickListener(chartListener);
		findViewById(R.id.minute_btn_day).setOnClickListener(chartListener);
		findViewById(R.id.minute_btn_week).setOnClickListener(new Period2ClickListener(this));
		findViewById(R.id.minute_btn_month).setOnClickListener(new Period3ClickListener(this));
		klineView.setOnClickListener(chartListener);
		// the table spans the screen; ElementTableAdapter sizes its first column from it
		AppState.columnWidth = getResources().getDisplayMetrics().widthPixels;
		tableAdapter = new ElementTableAdapter(this);
		((ListView) findViewById(R.id.minute_list)).setAdapter(tableAdapter);
		if (extras.getBoolean("isWarn")) {
			new AlertDialog.Builder(this).setTitle("预警").setMessage("该股已到达预警条件，是否查看预警记录？")
					.setPositiveButton("查看", new HistoryDialogListener(this))
					.setNegativeButton("关闭", new DialogDismissListener(this))
					.setOnCancelListener(new DialogCancelListener(this)).show();
		}
		switchChart(1);
	}

	/** 1 the intraday chart, 2 the day K-line; the other numbers have no chart here. */
	public void switchChart(int chart) {
		if (chart == 1) {
			chartType = 1;
			klineView.setVisibility(View.GONE);
			minuteView.setVisibility(View.VISIBLE);
			requestData();
		} else if (chart == 2) {
			periodType = 1;
			refreshChart();
		}
	}

	/** Shows the K-line of periodType and asks for its candles. */
	void refreshChart() {
		chartType = 2;
		minuteView.setVisibility(View.GONE);
		klineView.setVisibility(View.VISIBLE);
		klineView.clear();
		requestData();
	}

	/** The K-line on its own screen, in the period shown here. */
	void openKline() {
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", name);
		bundle.putInt("period", periodType);
		startScreen(KlineScreen.class, bundle);
	}

	/** The chart shown (2939 or 2941 for 100 candles), the quote (2940) and the deals (2942). */
	private void requestData() {
		RequestPacket[] requests = new RequestPacket[3];
		if (chartType == 1) {
			requests[0] = new RequestPacket(2939);
			requests[0].writeString(code);
		} else {
			requests[0] = new RequestPacket(2941);
			requests[0].writeString(code);
			requests[0].writeShort(periodType);
			requests[0].writeShort(100);
		}
		requests[1] = new RequestPacket(2940);
		requests[1].writeString(code);
		requests[2] = new RequestPacket(2942);
		requests[2].writeString(code);
		requests[2].writeShort(0);
		sendRequest(new NetworkRequest(requests, screenId), false);
		requestTime = System.currentTimeMillis();
	}

	@Override
	public void onPeriodicRefresh() {
		int seconds = chartType == 1 ? AppState.timeMinute : AppState.timeKline;
		if (System.currentTimeMillis() - requestTime > seconds * 1000L)
			requestData();
	}

	@Override
	public void refresh() {
		requestData();
	}

	/** Each reply starts with the code it is for; an answer the screen before asked for is not. */
	private boolean isOwn(byte[] data) {
		return data != null && code.equals(new PacketReader(data).readString());
	}

	@Override
	public void handleData(NetworkResponse response) {
		byte[] data = response.getPacketData(2939);
		if (isOwn(data))
			minuteView.parseMinuteData(data);
		data = response.getPacketData(2941);
		if (isOwn(data))
			klineView.parseKlineData(data);
		data = response.getPacketData(2940);
		if (isOwn(data)) {
			minuteView.parseStockData(data);
			parseQuote(data);
		}
		data = response.getPacketData(2942);
		if (isOwn(data)) {
			minuteView.parseTradeData(data);
			parseDeals(data);
		}
	}

	/** 2940: code, name, decimals, previous close, open, high, low, price, volume. */
	private void parseQuote(byte[] data) {
		PacketReader reader = new PacketReader(data);
		reader.readString();
		name = reader.readString();
		decimals = reader.readByte();
		int prevClose = reader.readInt();
		int open = reader.readInt();
		int high = reader.readInt();
		int low = reader.readInt();
		int price = reader.readInt();
		int volume = reader.readInt();
		titleView.setTitle(name + " " + code);
		String change = DisplayMetricsUtil.formatChange(price, prevClose, decimals);
		String percent = DisplayMetricsUtil.formatDifference(price, prevClose);
		priceText.setText(DisplayMetricsUtil.formatValue(price, decimals) + "  " + change + "  " + percent);
		priceText.setTextColor(DisplayMetricsUtil.getChangeColor(price, prevClose));
		quoteRows = new String[][] {
				{ "最新", DisplayMetricsUtil.formatValue(price, decimals), "昨收", DisplayMetricsUtil.formatValue(prevClose, decimals) },
				{ "开盘", DisplayMetricsUtil.formatValue(open, decimals), "涨跌", change },
				{ "最高", DisplayMetricsUtil.formatValue(high, decimals), "涨幅", percent },
				{ "最低", DisplayMetricsUtil.formatValue(low, decimals), "成交量", String.valueOf(volume) } };
		quoteColors = new int[] { DisplayMetricsUtil.getChangeColor(price, prevClose),
				DisplayMetricsUtil.getChangeColor(open, prevClose), DisplayMetricsUtil.getChangeColor(high, prevClose),
				DisplayMetricsUtil.getChangeColor(low, prevClose) };
		showTable();
	}

	/** 2942: code, type, count, then time (hhmm), price, volume, direction each; newest first here. */
	private void parseDeals(byte[] data) {
		PacketReader reader = new PacketReader(data);
		reader.readString();
		reader.readShort();
		int count = reader.readCount();
		dealRows = new String[count][];
		dealColors = new int[count];
		for (int i = count - 1; i >= 0; i--) {
			int time = reader.readUnsignedShort();
			int price = reader.readInt();
			int volume = reader.readInt();
			int direction = reader.readByte();
			dealRows[i] = new String[] { String.format("%02d:%02d", time / 100, time % 100),
					DisplayMetricsUtil.formatValue(price, decimals), String.valueOf(volume) };
			dealColors[i] = DisplayMetricsUtil.getSignColor(direction);
		}
		showTable();
	}

	private void showTable() {
		String[][] rows = new String[quoteRows.length + dealRows.length][];
		int[] colors = new int[rows.length];
		System.arraycopy(quoteRows, 0, rows, 0, quoteRows.length);
		System.arraycopy(dealRows, 0, rows, quoteRows.length, dealRows.length);
		System.arraycopy(quoteColors, 0, colors, 0, quoteColors.length);
		System.arraycopy(dealColors, 0, colors, quoteColors.length, dealColors.length);
		tableAdapter.setData(rows, colors);
		tableAdapter.notifyDataSetChanged();
	}

	/**
	 * The bottom bar's last two buttons: 1 back to the screen the chart was opened from (the home
	 * screen when that one is closed), 2 trading.
	 */
	@Override
	public void switchTab(int tab) {
		if (tab == 1) {
			if (sourceScreen == null || sourceScreen.isFinishing())
				startScreen(MainScreen.class);
			finish();
		} else if (tab == 2) {
			startScreen(TradeSession.isLoggedIn() ? TradeMenuNew.class : TradeLogin1.class);
		}
	}
}
