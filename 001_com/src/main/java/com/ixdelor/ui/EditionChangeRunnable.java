/*
 * Switches the edition through the change object, then sends empty message 1 to that object's
 * editionHandler.
 */
package com.ixdelor.ui;

/**
 * 版本切换任务.
 */
final class EditionChangeRunnable implements Runnable {
	EditionChangeRunnable(final BCMEditionChange bcmEditionChange) {

		this.change = bcmEditionChange;
	}

	final BCMEditionChange	change;

	@Override
	public final void run() {

		// 做版本切换
		change.toggleVersion();
		change.editionHandler.sendEmptyMessage(1);
	}
}
