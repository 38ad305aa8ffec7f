/*
 * Holds one row's container and three labels for a SettingListAdapter, keeping a reference to that
 * adapter.
 */
package com.android.dazhihui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {

    LinearLayout container;
    TextView label1;
    TextView label2;
    TextView label3;
    final SettingListAdapter owner;

    ItemHolder(SettingListAdapter adapter) {
        owner = adapter;
    }
}
