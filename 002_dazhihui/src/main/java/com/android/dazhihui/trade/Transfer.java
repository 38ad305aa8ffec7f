package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 银证转帐：extra screenId 0 银行转证券，1 证券转银行，2 查询银行余额（3100）。
 * 先取存管银行列表（功能 11120：银行代码 1186、银行名称 1187、币种 1028、密码方式 1188——1 资金密码，
 * 2 交易密码，3 两者，0 不要密码）；转帐为功能 11118（方向 1190：0 转入，1 转出；金额 1192；资金密码 1031；
 * 交易密码 1030），余额为功能 11124（应答余额 1078）。
 */
public class Transfer extends WindowsManager {
	private static final int[] types = { 3098, 3099, 3100 };
	private static final String[] titles = { "银行转证券", "证券转银行", "查询银行余额" };

	int transferType;
	EditText amountEdit;
	String transferMode;
	EditText fundPasswordEdit;
	EditText tradePasswordEdit;
	int selectedType;
	int selectedBank;
	int[] bankIndexes;
	String[] bankNames;
	Spinner bankSpinner;
	private Spinner moneyTypeSpinner;
	private Spinner accountSpinner;
	private TradeRequest banks;

	@Override
	public void onCreate() {
		screenId = 3071;
		Bundle extras = getIntent().getExtras();
		int mode = extras == null ? 0 : Math.max(0, Math.min(2, extras.getInt("screenId")));
		transferType = types[mode];
		LinearLayout form = TradeViews.form(this, titles[mode]);
		moneyTypeSpinner = TradeViews.spinner(form, "币种", new String[] { "人民币", "美元", "港币" });
		moneyTypeSpinner.setOnItemSelectedListener(new TransferSpinnerListener1(this));
		accountSpinner = TradeViews.spinner(form, "存管帐户", new String[0]);
		accountSpinner.setOnItemSelectedListener(new TransferSpinnerListener2(this));
		bankSpinner = TradeViews.spinner(form, "银行", new String[0]);
		bankSpinner.setEnabled(false);
		bankSpinner.setVisibility(View.INVISIBLE);
		amountEdit = TradeViews.input(form, "转帐金额", TradeViews.DECIMAL);
		if (transferType == 3100)
			amountEdit.setEnabled(false);
		fundPasswordEdit = TradeViews.input(form, "资金密码", TradeViews.PASSWORD);
		tradePasswordEdit = TradeViews.input(form, "银行密码", TradeViews.PASSWORD);
		TradeViews.button(form, "确定").setOnClickListener(new TransferSubmitClickListener(this));
		TradeRequest request = TradeSession.createRequest("11120");
		TradeViews.send(this, request, 1);
	}

	/** True once the bank list has arrived. */
	boolean loadBankList() {
		return banks != null && banks.getRowCount() > 0;
	}

	/** Shows which passwords the chosen bank account asks for. */
	void showHint(int row) {
		transferMode = banks.get(row, "1188");
		boolean fund = "1".equals(transferMode) || "3".equals(transferMode);
		boolean trade = "2".equals(transferMode) || "3".equals(transferMode);
		fundPasswordEdit.setEnabled(fund);
		tradePasswordEdit.setEnabled(trade);
		TradeViews.toast(this, fund && trade ? "　　请输入资金密码和银行密码。" : fund ? "　　请输入资金密码。" : trade ? "　　请输入银行密码。" : "　　无须密码。");
	}

	void showInputError() {
		TradeViews.toast(this, "　　请填写转帐金额和所需的密码。");
	}

	private TradeRequest bankRequest(String function) {
		return TradeSession.createRequest(function).put("1186", banks.get(selectedBank, "1186"))
				.put("1028", String.valueOf(selectedType)).put("1031", fundPasswordEdit.getText().toString())
				.put("1030", tradePasswordEdit.getText().toString());
	}

	/** 查询银行余额. */
	void submitInternal() {
		TradeViews.send(this, bankRequest("11124"), 2);
	}

	/** 转入或转出. */
	void submitExternal() {
		TradeRequest request = bankRequest("11118").put("1190", transferType == 3098 ? "0" : "1")
				.put("1192", amountEdit.getText().toString());
		TradeViews.send(this, request, 3);
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradeRequest answer = TradeViews.answer(this, response);
		if (answer == null)
			return;
		switch (response.getRequestCode()) {
		case 1:
			banks = answer;
			String[] rows = new String[answer.getRowCount()];
			java.util.Vector names = new java.util.Vector();
			bankIndexes = new int[rows.length];
			for (int i = 0; i < rows.length; i++) {
				String name = answer.get(i, "1187");
				rows[i] = name + " " + TradeSession.format1028(answer.get(i, "1028"));
				if (!names.contains(name))
					names.addElement(name);
				bankIndexes[i] = names.indexOf(name);
			}
			bankNames = new String[names.size()];
			names.copyInto(bankNames);
			TradeViews.setItems(accountSpinner, rows);
			break;
		case 2:
			TradeViews.toast(this, "　　银行余额：" + answer.get(0, "1078"));
			break;
		case 3:
			TradeViews.toast(this, "　　转帐已提交，流水号：" + answer.get(0, "1042"));
			amountEdit.setText("");
			break;
		default:
			break;
		}
	}
}
