/*
 * Runnable that writes text into a TextView. For LPLabel it clears pos_ first. For LPLabel or
 * LPHtmlText it then recomputes the layout params of contain, not of the given component.
 */
package com.zalnolia.tools.ui;

import android.widget.TextView;

class SetTextTask implements Runnable {
    private final Component contain;

    private final Component com;

    private final TextView tv;

    private final String value;

    SetTextTask(Component contain, Component component, TextView textview,
                String value) {
        this.contain = contain;
        this.com = component;
        this.tv = textview;
        this.value = value;
    }

    @Override
    public void run() {
        if (com instanceof LPLabel) {
            ((LPLabel) com).pos_ = null;
        }
        tv.setText(value);
        if (com instanceof LPLabel || com instanceof LPHtmlText) {
            contain.reSetTextViewLayoutParams();
        }
    }
}
