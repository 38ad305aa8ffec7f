/*
 * On click, opens FundCompanyTable through DrawUtils from the dialog activity and then finishes
 * that activity; the button index is ignored.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.trade.FundCompanyTable;
import com.android.dazhihui.util.DrawUtils;

class WarnFundCompanyListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnFundCompanyListener(WarnActivity warnactivity) {
		activity = warnactivity;
	}

	public void onClick(DialogInterface dialoginterface, int which) {
		DrawUtils.openScreen(activity, FundCompanyTable.class);
		activity.finish();
	}
}
