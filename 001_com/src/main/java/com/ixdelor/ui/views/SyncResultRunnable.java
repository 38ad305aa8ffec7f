/*
 * Finishes a successful menu sync on the UI thread. It collapses the views unless the sync was
 * animated, turns off edit mode on the first adapter, refreshes any open dialog and shows a toast
 * whose text depends on animate.
 */
package com.ixdelor.ui.views;

import com.zalnolia.tools.utils.LPToastUtil;

final class SyncResultRunnable implements Runnable {
	SyncResultRunnable(MenuSyncTask syncTask, boolean animate) {
		super();
		this.syncTask = syncTask;
		this.animate = animate;
	}

	final MenuSyncTask syncTask;
	private final boolean animate;

	@Override
	public final void run() {
		if(!animate){
			BCMHomeView.toggleViews(false);
		}
		if (syncTask.homeView.firstAdapter != null) {
			syncTask.homeView.firstAdapter.setEditMode(false);
		}
		// Items are backed up only when a dialog is open.
		if (syncTask.homeView.activeDialog != null) {
			syncTask.homeView.activeDialog.refreshItems();
			syncTask.homeView.backupItems();
		}
		String message_add = "添加应用成功！";
		String message_edit = "操作成功！";
		LPToastUtil.getInstance().getToast(animate ? message_add : message_edit, syncTask.homeView.mainHome);
	}
}
