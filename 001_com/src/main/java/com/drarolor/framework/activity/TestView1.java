/*
 * Lays out one full-width button with a fixed label in a LinearLayout, built entirely in the
 * constructor.
 */
package com.drarolor.framework.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

public class TestView1 extends LinearLayout {

	public TestView1(Context context) {
		super(context);
		Button btn=new Button(context);
		btn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btn.setText("我叫小明");
		addView(btn); 
	}

}
