/*
 * Dialog button listener that calls exitSystem whichever button was pressed.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 退出系统监听
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	
	final BaseViewCopy copy;

	ExitClickListener(BaseViewCopy baseView) {
		this.copy = baseView;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		copy.exitSystem();
	}
}
