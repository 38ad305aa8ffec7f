/*
 * Caches the four text views of one main_dd_item row so OrderRecordAdapter can reuse row views.
 */
package com.android.dazhihui.adapter;

import android.widget.TextView;

class RecordHolder {

    TextView timeView;
    TextView nameView;
    TextView typeView;
    TextView volumeView;
    final OrderRecordAdapter owner;

    RecordHolder(OrderRecordAdapter orderrecordadapter) {
        owner = orderrecordadapter;
    }
}
