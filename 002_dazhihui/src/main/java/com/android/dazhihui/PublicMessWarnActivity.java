package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Shows the messages of AppState.messageList one after the other, newest first: "next" steps
 * back through them, the last one offers the home screen.
 */
public class PublicMessWarnActivity extends Activity {
	/** The message shown, as an index into AppState.messageList. */
	int messageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageIndex = AppState.messageList.size() - 1;
		if (messageIndex < 0) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle("消息").setMessage((CharSequence) AppState.messageList.get(messageIndex))
				.setPositiveButton(messageIndex == 0 ? "首页" : "下一条", new PublicMessNextListener(this))
				.setNegativeButton("关闭", new PublicMessOkListener(this))
				.setOnCancelListener(new PublicMessCancelListener(this)).show();
	}
}
