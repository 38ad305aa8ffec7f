package com.android.dazhihui.trade;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 超时保护：开启时不再发交易心跳，交易登录在服务器超时后失效；关闭时保持登录。
 */
public class ProtectorForm extends WindowsManager {
	private Spinner choice;

	@Override
	public void onCreate() {
		screenId = 3076;
		LinearLayout form = TradeViews.form(this, "超时保护");
		choice = TradeViews.spinner(form, "超时保护", new String[] { "开启", "关闭" });
		choice.setSelection(TradeSession.sessionActive ? 1 : 0);
		TradeViews.button(form, "确定").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TradeSession.sessionActive = choice.getSelectedItemPosition() == 1;
				TradeViews.toast(ProtectorForm.this, TradeSession.sessionActive ? "　　超时保护已关闭。" : "　　超时保护已开启。");
				finish();
			}
		});
	}
}
