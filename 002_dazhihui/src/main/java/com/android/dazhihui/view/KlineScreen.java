package com.android.dazhihui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import com.android.dazhihui.widget.KlineView;
import com.android.dazhihui.widget.TitleView;

/**
 * The K-line of one stock on its own screen (extras "code", "name", "period": 1 day, 2 week,
 * 3 month, 4 hour), from 2941, asked for again every AppState.timeKline seconds. The menu key or
 * a click on the title opens the periods (minutekline_menu_array_3) in menuPopup; menuCallback
 * acts on the pick.
 */
public class KlineScreen extends WindowsManager {
	KlineMenuAdapter menuCallback;
	TitleView titleView;
	private KlineView klineView;
	private String code;
	private int period;
	private long requestTime;

	@Override
	public void onInit() {
		screenId = 1300;
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		period = extras.getInt("period", 1);
		setContentView(R.layout.kline_layout);
		setRootLayout(findViewById(R.id.kline_layout));
		titleView = (TitleView) findViewById(R.id.kline_upbar);
		titleView.setTitle(extras.getString("name") + " " + code);
		klineView = (KlineView) findViewById(R.id.kline_chart);
		menuCallback = new KlineMenuAdapter(this, getResources().getStringArray(R.array.minutekline_menu_array_3), period - 1);
		menuCallback.refresh();
		requestKline();
	}

	void setPeriod(int period) {
		this.period = period;
		klineView.clear();
		requestKline();
	}

	/** 2941: code, period, the number of candles (the newest 100). */
	private void requestKline() {
		RequestPacket packet = new RequestPacket(2941);
		packet.writeString(code);
		packet.writeShort(period);
		packet.writeShort(100);
		sendRequest(new NetworkRequest(packet, screenId), false);
		requestTime = System.currentTimeMillis();
	}

	@Override
	public void handleData(NetworkResponse response) {
		byte[] data = response.getPacketData(2941);
		if (data != null && code.equals(new PacketReader(data).readString()))
			klineView.parseKlineData(data);
	}

	@Override
	public void onPeriodicRefresh() {
		if (System.currentTimeMillis() - requestTime > AppState.timeKline * 1000L)
			requestKline();
	}

	@Override
	public void refresh() {
		requestKline();
	}

	@Override
	public void showMenu() {
		showPeriodMenu();
	}

	/** Action 3: the title was clicked. */
	@Override
	public void onEvent(int action) {
		if (action == 3)
			showPeriodMenu();
	}

	private void showPeriodMenu() {
		if (menuPopup != null) {
			menuPopup.dismiss();
			return;
		}
		ListView list = new ListView(this);
		list.setAdapter(menuCallback);
		list.setOnItemClickListener(new KlineMenuItemClickListener(this));
		menuPopup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setFocusable(true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0xE0303030));
		menuPopup.setOnDismissListener(new KlineMenuDismissListener(this));
		menuPopup.showAsDropDown(titleView);
	}

	/** The bottom bar's last two buttons: 1 back to the intraday chart, 2 trading. */
	@Override
	public void switchTab(int tab) {
		if (tab == 1) {
			finish();
		} else if (tab == 2) {
			startScreen(TradeSession.isLoggedIn() ? TradeMenuNew.class : TradeLogin1.class);
		}
	}
}
