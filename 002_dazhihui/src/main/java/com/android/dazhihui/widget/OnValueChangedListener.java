/*
 * Single-method callback that hands an implementer one int through onValueChanged.
 */
package com.android.dazhihui.widget;

public interface OnValueChangedListener {
    void onValueChanged(int i);
}
