/*
 * Runs on the UI thread after a successful re-parse: closes and clears the back progress dialog,
 * then sets the current activity's content to the freshly parsed component's view.
 */
package com.ixdelor.ui;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.ComponentCopy;

final class ParseSuccessRunnable implements Runnable {
	ParseSuccessRunnable(final ActionParseRunnable actionParseRunnable) {

		this.parent = actionParseRunnable;
	}

	final ActionParseRunnable	parent;

	@Override
	public final void run() {

		// 关闭进度条
		if ((parent.view.backProgressDialog != null) && (parent.view.backProgressDialog.dialog_ != null)) {
		    parent.view.backProgressDialog.dialog_.dismiss();
			parent.view.backProgressDialog = null;
		}

		// 换屏
		AppConfig2.currentActivity.setContentView(ComponentCopy.COMPONENT.getLPView());
	}
}
