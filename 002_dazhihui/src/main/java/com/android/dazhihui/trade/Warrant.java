package com.android.dazhihui.trade;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 权证行权：输入六位权证代码即查其信息（功能 11110：名称 1037、价格 1041、可用数量 1040），
 * 再按数量申报行权（功能 11150：代码 1036、数量 1040、认购/认沽 1026），应答合同号 1042。
 */
public class Warrant extends WindowsManager {
	int selectedIndex;
	EditText codeEdit;
	EditText quantityEdit;
	String codeText;
	TradeRequest warrantInfo;
	boolean infoLoaded;
	TextView nameView;
	TextView priceView;
	TextView amountView;

	@Override
	public void onCreate() {
		screenId = 3074;
		LinearLayout form = TradeViews.form(this, "权证行权");
		Spinner kind = TradeViews.spinner(form, "行权类别", new String[] { "认购行权", "认沽行权" });
		kind.setOnItemSelectedListener(new WarrantSpinnerListener(this));
		codeEdit = TradeViews.input(form, "权证代码", TradeViews.NUMBER);
		codeEdit.addTextChangedListener(new WarrantCodeTextWatcher(this));
		nameView = TradeViews.text(form, "");
		priceView = TradeViews.text(form, "");
		amountView = TradeViews.text(form, "");
		quantityEdit = TradeViews.input(form, "行权数量", TradeViews.NUMBER);
		TradeViews.button(form, "申报").setOnClickListener(new WarrantQueryClickListener(this));
	}

	void loadWarrantInfo() {
		TradeRequest request = TradeSession.createRequest("11110").put("1036", codeText);
		TradeViews.send(this, request, 1);
	}

	void submitQuery() {
		TradeRequest request = TradeSession.createRequest("11150").put("1036", codeEdit.getText().toString())
				.put("1040", quantityEdit.getText().toString()).put("1026", String.valueOf(selectedIndex));
		TradeViews.send(this, request, 2);
	}

	void showHint(int type) {
		String[] hints = { "　　权证代码和行权数量都必须填写。", "　　权证代码须为六位。", "　　正在申报，请稍候……" };
		TradeViews.toast(this, hints[type]);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		if (response.getRequestCode() == 1) {
			warrantInfo = answer;
			infoLoaded = true;
			nameView.setText("名称：" + answer.get(0, "1037"));
			priceView.setText("价格：" + answer.get(0, "1041"));
			amountView.setText("可用数量：" + answer.get(0, "1040"));
		} else if (response.getRequestCode() == 2) {
			TradeViews.toast(this, "　　行权已申报，合同号：" + answer.get(0, "1042"));
			quantityEdit.setText("");
		}
	}
}
