/*
 * Single-method callback that hands an implementer one int through onTabSelected.
 */
package com.android.dazhihui.widget;

public interface OnTabSelectedListener {
    void onTabSelected(int i);
}
