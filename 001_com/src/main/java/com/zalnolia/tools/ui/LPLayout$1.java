package com.zalnolia.tools.ui;

import android.graphics.drawable.BitmapDrawable;

/**
 * Deferred task that applies a cached bitmap as the layout background, using the size and URL
 * captured when it was posted.
 */
class LPLayout$1 implements Runnable {
    final LPLayout layout;
    private final BaseView baseView;
    private final String width;
    private final String height;
    private final String bgImageUrl;

    LPLayout$1(LPLayout layout, BaseView baseView, String width, String height, String bgImageUrl) {
        this.layout = layout;
        this.baseView = baseView;
        this.width = width;
        this.height = height;
        this.bgImageUrl = bgImageUrl;
    }

    @Override
    public void run() {
        // Only apply the cached image when background-image is declared after background-color
        if (this.layout.cssStyle().content_ != null && this.layout.cssStyle().content_.indexOf("background-image") > this.layout.cssStyle().content_.indexOf("background-color")) {
            // The cache key is width, height and URL joined, e.g. "100" + "40" + "a.png" gives
            // "10040a.png".
            this.layout.realView_.setBackgroundDrawable(new BitmapDrawable(this.baseView.bmCache_.get(String.valueOf(this.width) + this.height + this.bgImageUrl).get()));
        }
    }
}
