package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Keeps references to the row's children views to avoid repeated
 * calls to findViewById().
 */
class WarnViewHolder {
    final private WarnListAdapter adapter;
    TextView[] texts;
    Button button;
    ImageView image;

    public WarnViewHolder(WarnListAdapter adapter){
        this.adapter = adapter;
        // There are seven slots: the name line plus six condition lines. Unused slots are hidden
        // by the adapter.
        texts = new TextView[7];
    }

}
