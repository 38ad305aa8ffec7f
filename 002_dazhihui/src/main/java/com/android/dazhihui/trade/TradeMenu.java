/*
 * Shows the trade menu as a numbered list of fourteen entries, and offers a confirmation dialog
 * for leaving. Clicks on list items go to TradeMenuItemClickListener. The dialog's confirm and
 * cancel buttons each go to their own listener. initScreen only calls initView, and the data,
 * lifecycle, menu and status callbacks do nothing.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;

public class TradeMenu extends WindowsManager {

	// 菜单文字
	private String[] menuItems = { "资产查询", "持股明细", "委托买入", "委托卖出", "交易撤单",
			"银证转账", "当日委托", "当日成交", "历史委托", "历史成交", "新股配号", "更换账号", "超时保护",
			"退出委托" };


	@Override
	public void initScreen() {
        initView();
	}

	public void initView() {
		screenId = 3050;
		setContentView(R.layout.trademenu_layout);
		ListView listView=(ListView)findViewById(R.id.TradeMenu_ListView);
		//为菜单添加序号
        for(int i=0;i<menuItems.length;i++){
        	// Prefixes each entry in place with its 1-based position, so index 0 becomes "1.资产查询".
        	// Because the array itself changes, a second call to initView would prefix again,
        	// giving "1.1.资产查询".
        	menuItems[i]=""+(i+1)+"."+menuItems[i];
        }
		//为listview 添加菜单项
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menuItems);
		listView.setAdapter(arrayAdapter);
		// Item clicks are handled by TradeMenuItemClickListener, which is given this screen.
		listView.setOnItemClickListener(new TradeMenuItemClickListener(this));
		super.setTitle("委托交易");

	}

	public void showExitDialog()
	{
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(R.string.ifwantwtquit)
		.setPositiveButton(R.string.confirm, new TradeMenuLogoutConfirmListener(this))
		.setNegativeButton(R.string.cancel,new TradeMenuCancelDialogListener(this))
		.show();
		
	}

	@Override
	public void handleData(NetworkResponse packet) {

	}

	@Override
	public void onScreenResume() {

	}

	@Override
	public void onScreenPause() {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleException(Exception exception) {

	}

	@Override
	public void onStatusChanged(int i) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{ // 捕获返回键
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK){
			// Back closes this screen. Every key, back included, returns false, and the superclass
			// handler is never called.
			finish();
		}
		return false;
	}
}
