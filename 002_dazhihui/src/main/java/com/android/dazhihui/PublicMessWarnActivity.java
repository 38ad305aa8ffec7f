package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Shows the messages of AppState.messageList one after the other, newest first: with several,
 * "next" steps back through them and the last one leads to the home screen; a single message
 * offers the home screen at once. Closing drops them all.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("消息")
				.setMessage((CharSequence) AppState.messageList.get(messageIndex));
		if (messageIndex > 0) {
			builder.setPositiveButton("下一条", new PublicMessNextListener(this))
					.setNegativeButton("关闭", new PublicMessOkListener(this))
					.setOnCancelListener(new PublicMessCancelListener(this));
		} else {
			builder.setPositiveButton("首页", new PublicMessHomeListener(this))
					.setNegativeButton("关闭", new PublicMessClearListener(this))
					.setOnCancelListener(new PublicMessClearCancelListener(this));
		}
		builder.show();
	}
}
