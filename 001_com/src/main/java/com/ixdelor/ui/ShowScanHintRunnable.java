/*
 * Runnable that shows a fixed hint asking the user to scan a mobile-banking QR code, via
 * handleResponseError.
 */
package com.ixdelor.ui;

final class ShowScanHintRunnable implements Runnable {
	ShowScanHintRunnable(final EMPView baseViewCopy) {

		this.view = baseViewCopy;
	}

	final EMPView	view;

	@Override
	public final void run() {

		view.handleResponseError("请扫描由手机银行生成的二维码!");
	}
}
