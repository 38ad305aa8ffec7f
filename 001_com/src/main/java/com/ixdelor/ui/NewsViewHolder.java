/*
 * Holds the title and content text views of one news row, so NewsAdapter can reuse them without
 * looking them up again.
 */
package com.ixdelor.ui;

import android.widget.TextView;

public final class NewsViewHolder {
    public TextView contentView;
    final BCMNewsCenter center;
    public TextView titleView;

    public NewsViewHolder(BCMNewsCenter center) {
        super();
        this.center = center;
    }
}
