package com.android.dazhihui.view;

import android.widget.TextView;

/**
 * Cached views of one warning row, stored as the row's tag.
 */
class WarnViewHolder2 {
    public TextView code;
    public TextView name;
    final WarnResultAdapter adapter;

    WarnViewHolder2(WarnResultAdapter warnResultAdapter) {
        this.adapter = warnResultAdapter;
    }
}
