package com.android.dazhihui.view;

import android.widget.TextView;

/**
 * Holds the name and code text views of one warning-search row, kept in the row's tag by
 * WarnResultAdapter.getView.
 */
class WarnResultViewHolder {
    public TextView code;
    public TextView name;
    final WarnResultAdapter adapter;

    WarnResultViewHolder(WarnResultAdapter warnResultAdapter) {
        this.adapter = warnResultAdapter;
    }
}
