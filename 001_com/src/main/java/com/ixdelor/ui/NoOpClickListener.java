/*
 * Dialog button listener that takes no action when clicked.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮，不做处理
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	final BaseViewCopy copy;

	NoOpClickListener(BaseViewCopy baseView) {
		this.copy = baseView;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
