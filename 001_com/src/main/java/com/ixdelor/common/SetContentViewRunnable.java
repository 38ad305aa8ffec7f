/*
 * Runs on the UI thread after AtomRequestTask parses a page. It sets the content of
 * AppConfig2.currentActivity, cast to EMPView, to the view of ComponentCopy.COMPONENT.
 */
package com.ixdelor.common;

import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.ComponentCopy;

final class SetContentViewRunnable implements Runnable {

	SetContentViewRunnable(AtomRequestTask requestTask) {
		task = requestTask;
	}

	@Override
    public final void run() {
        if (ComponentCopy.COMPONENT != null) {
            ((EMPView) AppConfig2.currentActivity).setContentView(ComponentCopy.COMPONENT.getLPView());
        }
    }

    final AtomRequestTask task;
}
