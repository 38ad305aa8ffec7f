/*
 * Handles the start button on the lead pages: in start mode 1 it opens the main screen before
 * finishing the lead screen, in any other mode it only finishes it.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.R;

/**
 * 引导页单击事件.
 */
class LeadClickListener implements View.OnClickListener {

    final LeadScreen screen;

    LeadClickListener(LeadScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_gallery:
            if (screen.startMode == 1) {
                screen.openScreen(MainScreen.class);
                screen.finish();
            } else {
                screen.finish();
            }
            break;
        // Clicks from any other view id are ignored.
        default:
            break;
        }
    }
}
