/*
 * Click listener that only closes the activity's popupWindow.
 */
package com.ixdelor.ui;

import android.view.View;

/**
 * 点击对话框的取消
 */
final class DismissDialogClickListener implements View.OnClickListener {
	
	final BOC_SpecialShop_main_Activity activity;

	DismissDialogClickListener(BOC_SpecialShop_main_Activity shopActivity) {
		this.activity = shopActivity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.popupWindow.dismiss();
	};
	
}
