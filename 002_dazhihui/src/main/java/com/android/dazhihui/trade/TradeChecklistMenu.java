package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 交易菜单的子菜单：extra type "lscx" 为历史与基金查询，"set" 为设置（修改密码、超时保护、同步自选股、
 * 服务商信息）。
 */
public class TradeChecklistMenu extends WindowsManager {
	private static final String[] queries = { "1.历史委托", "2.历史成交", "3.新股配号", "4.基金份额", "5.基金成交",
			"6.基金委托", "7.基金帐户" };
	private static final String[] settings = { "1.修改密码", "2.超时保护", "3.同步自选股", "4.服务商信息" };
	private boolean settingMenu;

	@Override
	public void onCreate() {
		screenId = 3052;
		Bundle extras = getIntent().getExtras();
		settingMenu = extras != null && "set".equals(extras.getString("type"));
		TradeViews.list(this, settingMenu ? "设置" : "查询", settingMenu ? settings : queries)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						open(position);
					}
				});
	}

	private void open(int position) {
		if (settingMenu) {
			Class[] screens = { AccountPass.class, ProtectorForm.class, SynchCodes.class, ServiceInfo.class };
			startScreen(screens[position]);
			return;
		}
		switch (position) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			startScreen(EntrustTable.class, bundle);
			break;
		case 1:
			startScreen(BargainForm.class);
			break;
		case 2:
			startScreen(LuckyForm.class);
			break;
		case 3:
			startScreen(FundHoldingTable.class);
			break;
		case 4:
			Bundle dates = new Bundle();
			dates.putString("sdate", TradeSession.getDefaultStartDate());
			dates.putString("edate", TradeSession.getDefaultEndDate());
			startScreen(FundBargainTable.class, dates);
			break;
		case 5:
			startScreen(FundCancel.class);
			break;
		case 6:
			startScreen(FundOpenTable.class);
			break;
		default:
			break;
		}
	}
}
