/*
 * Scroll listener placed in front of a caller-supplied one. On each scroll it first has the
 * StickySectionListView update its sticky section from the first visible position, when
 * stickyEnabled is set, then forwards the call unchanged; scroll-state changes are only forwarded.
 */
package com.android.dazhihui.widget;

import android.widget.AbsListView;

class ScrollListenerWrapper implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener delegate;
    final StickySectionListView list;

    ScrollListenerWrapper(StickySectionListView stickySectionListView) {
        this.list = stickySectionListView;
    }

    /**
     * Passing null stops forwarding; the sticky update still runs.
     */
    public void setDelegate(AbsListView.OnScrollListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.list.stickyEnabled) {
            this.list.updateStickySection(firstVisibleItem);
        }
        if (this.delegate != null) {
            this.delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.delegate != null) {
            this.delegate.onScrollStateChanged(view, scrollState);
        }
    }
}
