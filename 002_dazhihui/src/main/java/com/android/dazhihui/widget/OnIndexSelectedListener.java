/*
 * Single-method callback through which an implementer receives one int index.
 */
package com.android.dazhihui.widget;

public interface OnIndexSelectedListener {
    void onIndexSelected(int i);
}
