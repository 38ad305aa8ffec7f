package com.zalnolia.tools.ui;

import android.graphics.drawable.BitmapDrawable;

class LPLayout$2 implements Runnable {
    final LPLayout layout;

    LPLayout$2(LPLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // The image applies only when background-image appears after background-color. indexOf
        // gives -1 when a name is absent, so a missing image never applies and a missing colour
        // never blocks.
        if (this.layout.cssStyle().content_ != null && this.layout.cssStyle().content_.indexOf("background-image") > this.layout.cssStyle().content_.indexOf("background-color")) {
            this.layout.realView_.setBackgroundDrawable(new BitmapDrawable(this.layout.unFocusImg_));
        }
    }
}
