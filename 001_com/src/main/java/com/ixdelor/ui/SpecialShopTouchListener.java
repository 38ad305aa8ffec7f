/*
 * Touch handler on the search field that turns the field's right end into a search button. Every
 * touch event sets activity.searching to true; a release in that zone runs searchShops with the
 * keyword field's text and the current nearbyMode. It always returns false, so the field keeps its
 * normal touch handling.
 */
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
        boolean nearby = true;
        float x = motionEvent.getX();
        this.activity.searching = true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // Only a release over the right-hand end of the search field starts a search.
                if (x <= (this.activity.searchEditText.getWidth() - this.activity.searchPaddingOffset)) {
                    return false;
                }
                BOC_SpecialShop_main_Activity shopActivity = this.activity;
                String keyword = this.activity.keywordEditText.getText().toString();
                if (!AppContext.nearbyMode) {
                    nearby = false;
                }
                shopActivity.searchShops(keyword, nearby);
                return false;
            default:
                return false;
        }
    }
}
