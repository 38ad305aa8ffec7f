/*
 * ViewCallback implementation that stores its home view and declares no methods itself.
 */
package com.ixdelor.ui.views;

final class HomeEventListener implements ViewCallback {
	HomeEventListener(BCMHomeView homeView) {
		super();
		this.homeView = homeView;
	}

	final BCMHomeView homeView;
}
