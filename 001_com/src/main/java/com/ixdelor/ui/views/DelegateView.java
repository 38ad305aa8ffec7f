/*
 * MenuNameComparator subclass that also keeps the manager it passes to super.
 */
package com.ixdelor.ui.views;

final class DelegateView extends MenuNameComparator {
	final MainPageManager owner;

	DelegateView(MainPageManager manager) {
		super(manager);
		owner = manager;
	}
}
