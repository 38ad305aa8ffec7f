/*
 * Runnable that passes the error002 string to the view's handleResponseError.
 */
package com.ixdelor.ui;

import com.ixdelor.R;

final class ShowLoadErrorRunnable implements Runnable {
	ShowLoadErrorRunnable(final EMPView baseViewCopy) {

		this.view = baseViewCopy;
	}

	final EMPView	view;

	@Override
	public final void run() {

		view.handleResponseError(view.getString(R.string.error002));
	}
}
