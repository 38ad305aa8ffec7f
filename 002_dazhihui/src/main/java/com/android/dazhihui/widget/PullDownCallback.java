/*
 * Contract for finding a view by int id and toggling header and footer visibility.
 */
package com.android.dazhihui.widget;

import android.view.View;

public interface PullDownCallback {
    View findViewById(int i);

    void setFooterVisible(boolean z);

    void setHeaderVisible(boolean z);
}
