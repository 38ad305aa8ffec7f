package com.zalnolia.tools.utils;

import android.content.DialogInterface;

import com.zalnolia.tools.ui.BaseView;

class DismissRestoreListener implements DialogInterface.OnDismissListener {

	private final BaseView view;
	private final Object main;

	DismissRestoreListener(BaseView view, Object main) {
		this.view = view;
		this.main = main;
	}

	public void onDismiss(DialogInterface dialog) {
		// Moves the view back by the negative of the stored height, then clears that height.
		Utils.setViewBottomHeight(view, main, - Utils.height_);
		Utils.height_ = 0;
	}
}
