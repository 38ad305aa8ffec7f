package com.ixdelor.ui;

final class DeferredRunnable implements Runnable {
	final LocationServiceActivity activity;
	
	private final boolean reload;
	private final boolean refresh;
	private final boolean updateCity;
	
	DeferredRunnable(LocationServiceActivity activity, boolean centerOnResult, boolean isNodeSearch) {
		this.activity = activity;
		// reload is always false; only refresh and updateCity come from the caller and go with the
		// icon request.
		this.reload = false;
		this.refresh = centerOnResult;
		this.updateCity = isNodeSearch;
	}

	public void run() {
		activity.iconCache.start(activity, new NodeLocationHandler(this, reload, refresh, updateCity));
	}
}
