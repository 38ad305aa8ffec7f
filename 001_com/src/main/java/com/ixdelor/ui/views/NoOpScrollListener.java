/*
 * Implements both AbsListView scroll callbacks with empty bodies, so a list given this listener
 * does nothing when it scrolls; the constructor only stores the supplied ViewCallback.
 */
package com.ixdelor.ui.views;

import android.widget.AbsListView;

/**
 * NoOp滚动监听事件
 * 
 */
public final class NoOpScrollListener implements AbsListView.OnScrollListener {
	private ViewCallback observer;
	@SuppressWarnings("unused")
	private int lastFirstItem = 0;
	@SuppressWarnings("unused")
	private int lastItemCount = 0;

	public NoOpScrollListener(ViewCallback callback) {
		this.observer = callback;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisItem,
			int visItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
