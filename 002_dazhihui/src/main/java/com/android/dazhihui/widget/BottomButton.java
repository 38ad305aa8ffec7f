package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;

/**
 * The row of five buttons at the bottom of the main screens: home, rankings, own stocks, trading
 * and back. The button of the screen shown is marked selected.
 */
public class BottomButton extends LinearLayout {
	private static final int[] IDS = { R.id.btnele_btn1, R.id.btnele_btn2, R.id.btnele_btn3, R.id.btnele_btn4,
			R.id.btnele_btn5 };
	private static final String[] TEXTS = { "首页", "排行", "自选", "交易", "返回" };
	/** The screen the buttons act for. */
	public WindowsManager host;
	private final Button[] buttons = new Button[IDS.length];

	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof WindowsManager)
			host = (WindowsManager) context;
		setOrientation(HORIZONTAL);
		BottomButtonClickListener listener = new BottomButtonClickListener(this);
		for (int i = 0; i < IDS.length; i++) {
			buttons[i] = new Button(context);
			buttons[i].setId(IDS[i]);
			buttons[i].setText(TEXTS[i]);
			buttons[i].setOnClickListener(listener);
			addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setCurrentButton(int index) {
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setSelected(i == index);
	}

	public void setSelectedButton(int index) { setCurrentButton(index); }
	public void setSelectedIndex(int index) { setCurrentButton(index); }
	public void setButtonType(int index) { setCurrentButton(index); }
}
