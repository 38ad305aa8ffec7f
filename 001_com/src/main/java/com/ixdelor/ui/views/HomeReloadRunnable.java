/*
 * Runnable that shows the input field of the home view given at construction.
 */
package com.ixdelor.ui.views;

final class HomeReloadRunnable implements Runnable {
	HomeReloadRunnable(BCMHomeView homeView) {
		super();
		this.homeView = homeView;
	}

	final BCMHomeView homeView;

	@Override
	public final void run() {
		homeView.showInputField();
	}
}
