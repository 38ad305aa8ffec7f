package com.ixdelor.ui;

import android.content.DialogInterface;

/**
 * 退出系统监听
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * Dialog button that exits the system, whichever button index is passed.
	 */
	final BaseViewCopy copy;

	ExitClickListener(BaseViewCopy paramOutter) {
		this.copy = paramOutter;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		copy.exitSystem();
	}
}
