/*
 * Caps the decimal places in one warning-screen price input: onTextChanged counts the digits after
 * the point and sets two flags, and afterTextChanged uses them to move focus at the limit or drop
 * the last character past it.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 价格输入框的小数位数限制：达到位数时跳到下一个输入框，超出时删除最后一个字符。
 */
class DecimalTextWatcher implements TextWatcher {

	final AddWarningScreen screen;
	private boolean overflow;
	private boolean exact;
	private int maxDecimals;
	private int type;
	private int index;

	/**
	 * 默认可输入两位小数。
	 *
	 * @param type
	 *            类型。
	 * @param index
	 *            当前输入框索引。
	 */
	public DecimalTextWatcher(AddWarningScreen screen, int type, int index) {
		this.screen = screen;
		overflow = false;
		exact = false;
		maxDecimals = 2;

		this.type = type;
		this.index = index;
	}

	/**
	 * With no point, index 1 throws and 0 is returned; "12.345" yields 3, and "12." also yields 0.
	 */
	private int countDecimals(String number) {
		int precision = 0;
		try {
			precision = number.split("\\.")[1].length();
		} catch (Exception e) {

		}
		return precision;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (exact) {
			// Focus advances only from indexes below 4, and the cursor is placed at the end of the
			// next input's text.
			if (index < 4) {
				screen.priceInputs[(index + 1)].requestFocus();
				screen.priceInputs[(index + 1)].setSelection(screen.priceInputs[(index + 1)].getText().toString().length());
			}
		}
		if (overflow) {
			s.delete(s.length() - 1, s.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (type == 1) {
			// Type 1 allows three decimals unless stockType is 1 and the code starts with SH or
			// SZ.
			if ((screen.stockType == 1) && ((screen.stockCode.startsWith("SH")) || (screen.stockCode.startsWith("SZ")))) {
				maxDecimals = 2;
			} else {
				maxDecimals = 3;
			}
		} else {
			maxDecimals = 2;
		}
		if (countDecimals(String.valueOf(s)) == maxDecimals) {
			exact = true;
		} else {
			exact = false;
		}
		if (countDecimals(String.valueOf(s)) > maxDecimals) {
			overflow = true;
		} else {
			overflow = false;
		}
	}

}
