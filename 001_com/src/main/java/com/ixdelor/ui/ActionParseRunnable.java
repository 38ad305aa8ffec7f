/*
 * Re-parses the action stack's previous page markup off the UI thread, then posts
 * ParseSuccessRunnable to show it or, on any exception, ParseFailureRunnable to close the progress
 * dialog.
 */
package com.ixdelor.ui;

import android.util.Xml;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

/**
 * 重新解析动作栈中的上一页面报文
 */
final class ActionParseRunnable implements Runnable {
	ActionParseRunnable(final EMPView view) {

		this.view = view;
	}

	final EMPView	view;

	@Override
	public final void run() {

		try {
			// Reads the entry under the top before popping the top; with fewer than two entries
			// the index is negative and the catch path runs.
			String pageXml = (String) Component.ACTIONV.get(Component.ACTIONV.size() - 2);
			Utils.printOutToConsole(pageXml);
			Component.ACTIONV.pop();
			final AtomParser ap = new AtomParser(AppConfig2.currentActivity, 0);
			Xml.parse(Utils.insteadOfSpecillCharacter(Utils.unescapeHTML(pageXml), true).trim(), ap);

			// 运行在UI线程中
			AppConfig2.currentActivity.runOnUiThread(new ParseSuccessRunnable(this));
		}
		catch (Exception e) {
			if ((AppConfig2.currentActivity != null) && !AppConfig2.currentActivity.isFinishing()) {
				// 运行在UI线程中
				AppConfig2.currentActivity.runOnUiThread(new ParseFailureRunnable(this));
			}
		}
	}
}
