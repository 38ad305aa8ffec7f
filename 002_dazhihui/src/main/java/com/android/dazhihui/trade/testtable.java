package com.android.dazhihui.trade;

import com.android.dazhihui.WindowsManager;

/**
 * 转帐测试菜单：与银证转帐菜单的前三项相同。
 */
public class testtable extends WindowsManager {
	private String[] menuItems = { "1.银行转证券", "2.证券转银行", "3.转帐查询" };

	@Override
	public void onCreate() {
		screenId = 3070;
		TradeViews.list(this, "银证转帐", menuItems).setOnItemClickListener(new TestTableItemClickListener(this));
	}
}
