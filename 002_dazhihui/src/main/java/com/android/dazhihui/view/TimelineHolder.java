/*
 * Holds the title and time text views of one timeline row; TimelineAdapter stores it as the row
 * view's tag.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

class TimelineHolder
{
    final private TimelineAdapter adapter;
    TextView title;
    TextView time;

    public TimelineHolder(TimelineAdapter adapter){
        this.adapter = adapter;
    }
}
