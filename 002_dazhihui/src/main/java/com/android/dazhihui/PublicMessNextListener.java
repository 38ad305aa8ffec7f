/*
 * Steps backward through AppState.messageList on each click, using activity.messageIndex as the
 * cursor. When the cursor drops below zero it leaves the way the home button does and empties the
 * list. Otherwise it shows the earlier message and sets the dialog superclass's mShowing field to
 * false through reflection.
 */
package com.android.dazhihui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainScreen;

import java.lang.reflect.Field;

class PublicMessNextListener implements DialogInterface.OnClickListener {
	final PublicMessWarnActivity activity;

	PublicMessNextListener(PublicMessWarnActivity publicmesswarnactivity) {
		activity = publicmesswarnactivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// The field lookup runs before the index changes, so a failed lookup is caught and
			// leaves messageIndex as it was.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			activity.messageIndex--;
			if (activity.messageIndex < 0) {
				if (!RefreshTimer.getInstance().hasWarningService()) {
					activity.finish();
					WindowsManager.getInstance().goBack(1000);
				} else {
					Intent intent = new Intent();
					if (AppState.homeState > 0)
						intent.setClass(activity, MainScreen.class);
					else
						intent.setClass(activity, InitScreen.class);
					activity.startActivity(intent);
					activity.finish();
				}
				AppState.messageList.clear();
			} else {
				// Index 0 is the last message, so the button is relabelled and the next click goes
				// below zero and leaves.
				if (activity.messageIndex == 0)
					((AlertDialog) dialog).getButton(which).setText("首页");
				((AlertDialog) dialog).setMessage((CharSequence) AppState.messageList
						.get(activity.messageIndex));
				// Keeps the dialog open so the next message can be shown
				field.setAccessible(true);
				field.set(dialog, Boolean.valueOf(false));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
