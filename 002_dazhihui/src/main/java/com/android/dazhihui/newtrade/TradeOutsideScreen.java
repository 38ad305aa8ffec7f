package com.android.dazhihui.newtrade;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 券商列表：选择交易的券商（AppState.brokerIndex），其交易服务器成为 NetConfig.tradeServerAddress；
 * 换了券商时原来的交易登录结束。然后打开交易登录。
 */
public class TradeOutsideScreen extends WindowsManager {

	@Override
	public void onCreate() {
		screenId = 5500;
		new TradeDataCleaner(this).close();
		String[] names = new String[TradeDataCleaner.brokerTable.length];
		for (int i = 0; i < names.length; i++)
			names[i] = (i + 1) + "." + TradeDataCleaner.brokerTable[i][2];
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("券商列表");
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		page.addView(title);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseBroker(position);
			}
		});
		page.addView(list);
		setContentView(page);
	}

	private void chooseBroker(int index) {
		if (index != AppState.brokerIndex)
			TradeSession.logout(this);
		AppState.brokerIndex = index;
		if (TradeDataCleaner.brokerTable[index][5].length() > 0)
			NetConfig.tradeServerAddress = TradeDataCleaner.brokerTable[index][5];
		startScreen(TradeLogin1.class);
		finish();
	}
}
