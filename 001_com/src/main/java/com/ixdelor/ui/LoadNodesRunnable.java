/*
 * Each time it runs, queues a new NodeSearchTask as a background task on the shared wait dialog.
 */
package com.ixdelor.ui;

final class LoadNodesRunnable implements Runnable {

	final LocationServiceActivity activity;

	LoadNodesRunnable(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void run() {
		activity.dataManager.waitDialog.addBgTask(new NodeSearchTask(this));
	}
}
