/*
 * Runnable that reports the error002 message through the view's response-error handling.
 */
package com.ixdelor.ui;

import com.ixdelor.R;

final class ShowLoadErrorAltRunnable implements Runnable {
	ShowLoadErrorAltRunnable(final EMPView baseViewCopy) {

		this.view = baseViewCopy;
	}

	final EMPView	view;

	@Override
	public final void run() {

		view.handleResponseError(view.getString(R.string.error002));
	}
}
