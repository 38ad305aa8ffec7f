package com.ixdelor.ui;

final class DeferredRunnable implements Runnable {
	final LocationServiceActivity activity;
	
	private final boolean flag;
	private final boolean flag1;
	private final boolean flag2;
	
	DeferredRunnable(LocationServiceActivity activity, boolean flag1, boolean flag2) {
		this.activity = activity;
		// flag is always false; only flag1 and flag2 come from the caller and go with the icon
		// request.
		this.flag = false;
		this.flag1 = flag1;
		this.flag2 = flag2;
	}

	public void run() {
		activity.iconCache.start(activity, new LocationHandler2(this, flag, flag1, flag2));
	}
}
