/*
 * Click listener that flips the clicked view's selected state, so each click toggles it between
 * selected and unselected.
 */
package com.android.dazhihui.view;

import android.view.View;

/**
 * 添加预警页点击事件.
 */
class AddWarningToggleListener implements View.OnClickListener {

    final AddWarningScreen screen;

    AddWarningToggleListener(AddWarningScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
