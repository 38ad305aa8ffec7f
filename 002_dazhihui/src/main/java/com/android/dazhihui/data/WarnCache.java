package com.android.dazhihui.data;

import com.android.dazhihui.AppState;

import java.util.Vector;

/**
 * The warnings kept on the phone while changes to them wait for the server: the list is rebuilt
 * from the pending items and the counts of pending changes are cleared.
 */
public class WarnCache {
	public void clearCache() {
		AppState.pendingList = null;
	}

	public void reloadCache() {
		AppState.pendingList = new Vector(AppState.pendingItems);
	}

	public void saveCache() {
		AppState.pendingUpdates = 0;
		AppState.pendingDeletes = 0;
	}
}
