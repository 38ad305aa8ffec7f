/*
 * Runnable that sets the exit button on the shared static home view held by BOCMainHome.
 */
package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

final class HomeUpdateRunnable implements Runnable {
	HomeUpdateRunnable(MainPageManager manager) {
		owner = manager;
	}

	final MainPageManager owner;

	@Override
	public final void run() {
		BOCMainHome.homeView.setExitButton();
	}
}
