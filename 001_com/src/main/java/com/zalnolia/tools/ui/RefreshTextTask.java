package com.zalnolia.tools.ui;

import android.widget.TextView;

/**
 * Copies the named property into the component's own view, which must be a TextView or the cast
 * throws.
 */
class RefreshTextTask implements Runnable {
    private final Component contain;

    private final String key;

    private final Component com;

    RefreshTextTask(Component contain, String key, Component component) {
        this.contain = contain;
        this.key = key;
        this.com = component;
    }

    @Override
    public void run() {
        String value = contain.getPropertyByName(key);
        TextView tv = (TextView) contain.realView_;
        // The comparison is case-sensitive, so a value that differs only in letter case replaces the
        // old text.
        if (value.equals(tv.getText().toString())) {
            return;
        }
        tv.setText(value);
        tv.getTag();
        if (com instanceof LPLabel || com instanceof LPHtmlText) {
            contain.reSetTextViewLayoutParams();
        }
    }
}
