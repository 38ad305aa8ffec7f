/*
 * Caches the four text views of one trade-record row for IndexedListAdapter.
 */
package com.ixdelor.ui.adapter;

import android.widget.TextView;

final class IndexedItemViewHolder {
    TextView titleView, subtitleView, extraView, valueView;
}
