/*
 * Does the same save as the button handler when the dialog is cancelled instead. The checkbox
 * choice becomes needTipUpdate 1 or 0, is stored under NEEDTIPUPDATE, and result 1 is reported.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class BulletSaveOnCancelListener implements DialogInterface.OnCancelListener {
	final BulletScreen screen;
	private final CheckBox checkBox;

	BulletSaveOnCancelListener(BulletScreen bulletScreen, CheckBox checkBox) {
		screen = bulletScreen;
		this.checkBox=checkBox;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		// The adapter is built on the screen for this single put and closed at once.
		RmsAdapter adapter = new RmsAdapter(screen);
		adapter.put("NEEDTIPUPDATE", AppState.needTipUpdate);
		adapter.close();
		screen.handleDialogResult(1);
	}
}
