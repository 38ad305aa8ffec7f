/*
 * Caches the four text views of one list_item_gzd row so WatchlistAdapter can rebind it.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

class WatchlistHolder {

    TextView nameView;
    TextView latestView;
    TextView changeView;
    TextView heatView;
    final WatchlistAdapter owner;

    WatchlistHolder(WatchlistAdapter watchlistadapter) {
        owner = watchlistadapter;
    }
}
