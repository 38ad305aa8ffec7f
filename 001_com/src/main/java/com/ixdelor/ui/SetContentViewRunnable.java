/*
 * Runnable that sets the view's content to the current parsed component's view; COMPONENT must be
 * non-null.
 */
package com.ixdelor.ui;

import com.zalnolia.tools.ui.ComponentCopy;

final class SetContentViewRunnable implements Runnable {
	SetContentViewRunnable(final EMPView baseViewCopy) {

		this.view = baseViewCopy;
	}

	final EMPView	view;

	@Override
	public final void run() {

		view.setContentView(ComponentCopy.COMPONENT.getLPView());
	}
}
