/*
 * Runs a shop search with the keyword field's text when the keyboard action fires, passing the
 * global nearbyMode flag so the current nearby or area mode is kept; returning true consumes the
 * action.
 */
package com.ixdelor.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixdelor.common.AppContext;

final class SpecialShopEditorActionListener implements TextView.OnEditorActionListener {
    private final BOC_SpecialShop_main_Activity activity;

    SpecialShopEditorActionListener(BOC_SpecialShop_main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean nearby = AppContext.nearbyMode;
        this.activity.searchShops(this.activity.keywordEditText.getText().toString(), nearby);
        return true;
    }
}
