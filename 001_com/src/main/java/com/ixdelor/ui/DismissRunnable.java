package com.ixdelor.ui;

/**
 * 关闭等待对话框
 */
final class DismissRunnable implements Runnable {
	DismissRunnable(final BaseViewCopy baseViewCopy) {

		this.owner = baseViewCopy;
	}

	final BaseViewCopy	owner;

	@Override
	public final void run() {

		if ((owner.progressDialog != null) && owner.progressDialog.isShowing()) {
			owner.progressDialog.dismiss();
		}
	}
}
