/*
 * On a button press, copies the checkbox state into AppState.needTipUpdate as 1 or 0 and saves it
 * under NEEDTIPUPDATE. It then reports result 1 to the screen.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class BulletSaveListener implements DialogInterface.OnClickListener {
	final BulletScreen screen;
	private final CheckBox checkBox;

	BulletSaveListener(BulletScreen bulletScreen, CheckBox checkBox) {
		screen = bulletScreen;
		this.checkBox=checkBox;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			AppState.needTipUpdate = 1;
		} else {
			AppState.needTipUpdate = 0;
		}
		// A fresh adapter is opened for this one write and closed right after it.
		RmsAdapter adapter = new RmsAdapter(screen);
		adapter.put("NEEDTIPUPDATE",AppState.needTipUpdate);
		adapter.close();
		screen.handleDialogResult(1);
	}
}
