/*
 * Click handler that sends action code 3 to the TitleView's screen when one is set.
 */
package com.android.dazhihui.widget;

import android.view.View;

class TitleViewClickListener implements View.OnClickListener {
    final TitleView titleView;

    TitleViewClickListener(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        if (this.titleView.screen != null) {
            // Any exception from the handler is swallowed, so the click never fails.
            try {
                this.titleView.screen.onTitleAction(3);
            } catch (Exception e) {
            }
        }
    }
}
