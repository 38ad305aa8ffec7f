/*
 * Runnable that asks its home view to show its input field when run.
 */
package com.ixdelor.ui.views;

final class HomeRefreshRunnable implements Runnable {
	HomeRefreshRunnable(BCMHomeView homeView) {
		this.homeView = homeView;
	}

	final BCMHomeView homeView;

	@Override
	public final void run() {
		homeView.showInputField();
	}
}
