package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

final class MainHomeTaskG implements Runnable {
	final MainPageManager owner;
	MainHomeTaskG(MainPageManager owner){
		this.owner = owner;
	}
	/**
	 * Opens the server page on the static home view held by BOCMainHome.
	 */
	public final void run() {
		BOCMainHome.homeView.openServerPage();
	}
}
