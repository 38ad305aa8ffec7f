/*
 * Click listener bound to one keyword that opens the activity's popup for it.
 */
package com.ixdelor.ui;

import android.view.View;

final class KeywordClickListener implements View.OnClickListener {
    final BOC_SpecialShop_main_Activity activity;
    private final String keyword;

    KeywordClickListener(BOC_SpecialShop_main_Activity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        // Empty or null keywords are ignored; the equals call on the literal cannot throw on null.
        if (!"".equals(this.keyword) && this.keyword != null) {
            this.activity.showPopup(this.keyword);
        }
    }
}
