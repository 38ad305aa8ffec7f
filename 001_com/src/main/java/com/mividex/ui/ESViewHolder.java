/*
 * Thin base for the holders in this package: it forwards each constructor to ViewHolder and adds
 * shorthands for the two standard layout-size constants used when views are built in code.
 */
package com.mividex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mividex.ui.core.ViewHolder;

/**
 * A common super class for other ESViewHolder type for interface class.
 */
abstract class ESViewHolder extends ViewHolder {

    public ESViewHolder(Context activity) {
        super(activity);
    }

    public ESViewHolder(ViewHolder viewHolder) {
        super(viewHolder);
    }

    public ESViewHolder(Context activity, View view) {
        super(activity, view);
    }

    public ESViewHolder(ViewHolder viewHolder, View view) {
        super(viewHolder, view);
    }

    /**
     * Returns the platform MATCH_PARENT constant, which is -1, for use in layout params.
     */
    public int fillParent() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int wrapContent() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
