package com.ixdelor.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixdelor.common.AppContext;

final class SpecialShopTouchListener implements View.OnTouchListener {
    private final BOC_SpecialShop_main_Activity activity;

    SpecialShopTouchListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch sets searching. The event is never consumed, so the field still does its
        // normal touch handling.
        boolean z = true;
        float x = motionEvent.getX();
        this.activity.searching = true;
        switch (motionEvent.getAction()) {
            case 1:
                // Only a release over the right-hand end of the search field starts a search.
                if (x <= ((float) (this.activity.searchEditText.getWidth() - this.activity.searchPaddingOffset))) {
                    return false;
                }
                BOC_SpecialShop_main_Activity shopActivity = this.activity;
                String obj = this.activity.keywordEditText.getText().toString();
                // The nearby flag is read at release time and passed to searchShops.
                if (!AppContext.nearbyMode) {
                    z = false;
                }
                shopActivity.searchShops(obj, z);
                return false;
            default:
                return false;
        }
    }
}
