/*
 * A dialog button handler that reports result 0 and then saves the checkbox state as
 * needTipUpdate, 1 when checked and 0 otherwise, under NEEDTIPUPDATE.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class BulletTipConfirmListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;
	private final CheckBox checkBox;

	BulletTipConfirmListener(BulletScreen bulletScreen, CheckBox checkBox) {
		screen = bulletScreen;
		this.checkBox=checkBox;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The result is reported before needTipUpdate is changed, so any read of it made inside
		// handleDialogResult still sees the previous value.
		screen.handleDialogResult(0);
		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		RmsAdapter adapter = new RmsAdapter(screen);
		adapter.put("NEEDTIPUPDATE", AppState.needTipUpdate);
		adapter.close();
	}
}
