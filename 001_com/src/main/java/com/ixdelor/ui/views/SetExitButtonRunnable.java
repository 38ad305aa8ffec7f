package com.ixdelor.ui.views;

import com.ixdelor.ui.BOCMainHome;

/**
 * HomeViewTask
 */
final class SetExitButtonRunnable implements Runnable {
	/**
	 * Holds the page manager that created it; run does not read it.
	 */
	final MainPageManager owner;
	SetExitButtonRunnable(MainPageManager owner){
		this.owner = owner;
	}
	/**
	 * Sets the exit button of the static home view held by BOCMainHome.
	 */
	public final void run() {
		BOCMainHome.homeView.setExitButton();
	}
}
