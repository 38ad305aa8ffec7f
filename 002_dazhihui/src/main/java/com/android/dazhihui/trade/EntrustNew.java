package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 委托买入/卖出：extra screenId 0 买入，1 卖出；scode/saccount（持仓明细带来）预填代码和股东帐户。
 * 下单为功能 11116：股东帐户类型 1021、股东帐户 1019、代码 1036、买卖标志 1026、价格 1041、数量 1040，
 * 应答给合同号 1042。
 */
public class EntrustNew extends WindowsManager {
	private int direction;
	private Spinner accountSpinner;
	private EditText codeEdit;
	private EditText priceEdit;
	private EditText amountEdit;

	@Override
	public void onCreate() {
		screenId = 3051;
		Bundle extras = getIntent().getExtras();
		direction = extras == null ? 0 : extras.getInt("screenId");
		LinearLayout form = TradeViews.form(this, direction == 0 ? "委托买入" : "委托卖出");
		String[] labels = TradeViews.accountLabels();
		accountSpinner = TradeViews.spinner(form, "股东帐户", labels);
		codeEdit = TradeViews.input(form, "证券代码", TradeViews.NUMBER);
		priceEdit = TradeViews.input(form, "委托价格", TradeViews.DECIMAL);
		amountEdit = TradeViews.input(form, "委托数量", TradeViews.NUMBER);
		if (extras != null) {
			if (extras.getString("scode") != null)
				codeEdit.setText(extras.getString("scode"));
			String account = extras.getString("saccount");
			for (int i = 0; account != null && i < labels.length; i++) {
				if (TradeSession.accounts[i][1].equals(account))
					accountSpinner.setSelection(i);
			}
		}
		Button submit = TradeViews.button(form, direction == 0 ? "买入" : "卖出");
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		int account = accountSpinner.getSelectedItemPosition();
		if (account < 0 || codeEdit.getText().length() == 0 || priceEdit.getText().length() == 0
				|| amountEdit.getText().length() == 0) {
			TradeViews.toast(this, "　　股东帐户、代码、价格和数量都必须填写。");
			return;
		}
		String text = (direction == 0 ? "买入 " : "卖出 ") + codeEdit.getText() + "\n价格 " + priceEdit.getText()
				+ "\n数量 " + amountEdit.getText();
		new AlertDialog.Builder(this).setTitle("确认委托").setMessage(text)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						send();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void send() {
		String[] account = TradeSession.accounts[accountSpinner.getSelectedItemPosition()];
		TradeRequest request = TradeSession.createRequest("11116").put("1021", account[0]).put("1019", account[1])
				.put("1036", codeEdit.getText().toString()).put("1026", String.valueOf(direction))
				.put("1041", priceEdit.getText().toString()).put("1040", amountEdit.getText().toString());
		TradeViews.send(this, request, 0);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		TradeViews.toast(this, "　　委托已提交，合同号：" + answer.get(0, "1042"));
		amountEdit.setText("");
	}
}
