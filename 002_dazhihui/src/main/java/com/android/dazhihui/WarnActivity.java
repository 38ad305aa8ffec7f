package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * A warning or notice shown as a dialog over the screen that asked for it (currentScreen). The
 * intent's extras give its type, and title and body for the texts sent by the server; OK closes
 * it.
 */
public class WarnActivity extends Activity {
	public static final int TYPE_WARNING = 40;
	public static final int TYPE_NOTICE = 41;
	public static final int TYPE_LOW_SAFETY = 42;
	public static final int TYPE_MEDIUM_SAFETY = 43;
	/** The screen that opened the warning. */
	public static WindowsManager currentScreen;
	private static WarnActivity shown;

	public static void setCaller(WindowsManager screen) {
		currentScreen = screen;
	}

	public static void prepare(WindowsManager screen) { setCaller(screen); }
	public static void setOwner(WindowsManager screen) { setCaller(screen); }

	/** Closes the warning that is open, if any, before the screen opens the next one. */
	public static void closeCurrent(WindowsManager screen) {
		if (shown != null)
			shown.finish();
		setCaller(screen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shown = this;
		Bundle extras = getIntent().getExtras();
		String title = extras == null ? null : extras.getString("title");
		String body = extras == null ? null : extras.getString("body");
		new AlertDialog.Builder(this).setTitle(title == null ? "提示" : title).setMessage(body)
				.setPositiveButton("确定", new WarnDismissListener(this)).setCancelable(false).show();
	}

	@Override
	protected void onDestroy() {
		if (shown == this)
			shown = null;
		super.onDestroy();
	}
}
