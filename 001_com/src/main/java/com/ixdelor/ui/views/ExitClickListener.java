/*
 * Exit button of the retry-or-exit dialog built by ExitDialogHandler: a click exits through
 * BaseViewCopy's exitSystem, whichever button index is passed.
 */
package com.ixdelor.ui.views;

import android.content.DialogInterface;

import com.ixdelor.ui.BaseViewCopy;

final class ExitClickListener implements
DialogInterface.OnClickListener {
	final ExitDialogHandler owner;
	ExitClickListener(ExitDialogHandler owner){
		this.owner = owner;
	}
	public final void onClick(DialogInterface dialog, int which) {
		BaseViewCopy.getInstance().exitSystem();
	}
}
