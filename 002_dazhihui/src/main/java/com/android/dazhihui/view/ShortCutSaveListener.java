/*
 * Saves the shortcut choice only when exactly four shortcuts are checked. It copies them into
 * AppState.shortcutChoice, stores them under SHORTCUT_CHOICE and closes the screen.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.rms.RmsAdapter;

class ShortCutSaveListener implements View.OnClickListener {
	final ShortCutSettingScreen screen;
	
	ShortCutSaveListener(ShortCutSettingScreen shortCutSettingScreen) {
		screen = shortCutSettingScreen;
	}
	
	@Override
	public void onClick(View view) {
		int count = screen.getCheckedCount();
		// More than four shows dialog 0 and fewer shows dialog 1, so 5 gives dialog 0 and 3 gives
		// dialog 1; the last branch is reached only at exactly 4.
		if (count > 4) {
			screen.showDialog(0);
		} else if(count < 4){
			screen.showDialog(1);
		} else if (count >= 4) {
			for (int i = 0; i < count; i++) {
				AppState.shortcutChoice[i] = screen.checkedShortcuts[i];
			}
			RmsAdapter adapter = new RmsAdapter(screen);
			adapter.put("SHORTCUT_CHOICE", AppState.shortcutChoice);
			adapter.close();
			screen.finish();
		}
	}
}
