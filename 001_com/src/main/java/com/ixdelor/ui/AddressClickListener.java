/*
 * Click listener that shows a popup joining the error064 string with the stored hint text.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;

/**
 * 提示文字点击事件.
 */
final class AddressClickListener implements View.OnClickListener {
	AddressClickListener(final LocationServiceActivity serviceActivity, final String hintText) {

		this.activity = serviceActivity;
		this.text = hintText;
	}

	final LocationServiceActivity	activity;

	private final String			text;

	@Override
	public final void onClick(View v) {

		// 显示提示信息
		if ((text != null) && !text.equals("")) {
			// A null or empty hint shows nothing; otherwise the hint follows the localized prefix.
			activity.showPopup(activity.getString(R.string.error064) + text);
		}
	}
}
