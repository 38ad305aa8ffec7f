/*
 * Undoes the expanded state set by ViewSwitchHandler: hides the main panel, shows the bottom tab
 * bar again and restores the menu image. It runs 500 ms after a false message.
 */
package com.ixdelor.ui.views;

import com.ixdelor.R;
import android.view.View;

final class RestoreViewRunnable implements Runnable {
	RestoreViewRunnable(ViewSwitchHandler handler) {
		this.handler = handler;
	}

	final ViewSwitchHandler handler;

	@Override
	public final void run() {
		BCMHomeView.mainPanel.setVisibility(View.GONE);
		BCMHomeView.bottomTabBar.setVisibility(View.VISIBLE);
		BCMHomeView.menuImage.setImageResource(R.drawable.restore_view_runnable_0131);
	}
}
