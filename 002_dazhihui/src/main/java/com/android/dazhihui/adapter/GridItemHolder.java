/*
 * Caches the views of one gridview_ele item so GridIconAdapter can rebind a recycled view without
 * searching it again.
 */
package com.android.dazhihui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GridItemHolder {

    LinearLayout container;
    ImageView iconView;
    TextView labelView;
    TextView subLabelView;
    final GridIconAdapter owner;

    GridItemHolder(GridIconAdapter adapter) {
        owner = adapter;
    }
}
