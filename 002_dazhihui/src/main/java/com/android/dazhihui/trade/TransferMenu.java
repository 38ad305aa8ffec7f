package com.android.dazhihui.trade;

import com.android.dazhihui.WindowsManager;

/**
 * 银证转帐菜单：银行转证券、证券转银行、转帐查询、查询银行余额。
 */
public class TransferMenu extends WindowsManager {
	private String[] menuItems = { "1.银行转证券", "2.证券转银行", "3.转帐查询", "4.查询银行余额" };

	@Override
	public void onCreate() {
		screenId = 3070;
		TradeViews.list(this, "银证转帐", menuItems).setOnItemClickListener(new TransferMenuItemClickListener(this));
	}
}
