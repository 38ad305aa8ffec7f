/*
 * Loads one page of the shop list on a WaitDialog task. run builds form parameters from the
 * activity's search fields, posts them to the merchant list path and parses the reply into result.
 * In nearby mode the parameters are a radius around the current coordinates; otherwise they are
 * city and district. onSuccess hands result to ShopListUpdater on the UI thread, and onFailure
 * passes the error text to handleResponse.
 */
package com.ixdelor.ui;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.CategoryGroup;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class ShopLoadTask extends WaitDialog.Task {
    final SpecialShopBgRunnable parent;
    /**
     * Set by run and read by ShopListUpdater, so it holds a value only after run completes.
     */
    CategoryGroup result;

    ShopLoadTask(SpecialShopBgRunnable parent) {
        super(0);
        this.parent = parent;
    }

    @Override
    public void run(WaitDialog waitDialog) throws Exception {
        // The page number is the stored aroundShopCurrPage value, inserted as stored.
        String currentPage = this.parent.activity.dataManager.storageManager.autoTextDB_.get("aroundShopCurrPage");
        String params;
        if (AppContext.nearbyMode) {
            // Nearby search falls back to a 1000 radius when none is set
            if (this.parent.activity.radius == null || this.parent.activity.radius.length() == 0) {
                // The default is written back to the activity, so later requests reuse it.
                this.parent.activity.radius = "1000";
            }
            // Text fields pass through escapeURIComponent before being joined with & and =; the
            // coordinates are added through String.valueOf.
            params = "page=" + currentPage
                    + "&radius=" + Utils.escapeURIComponent(this.parent.activity.radius)
                    + "&longitude=" + String.valueOf(this.parent.activity.currentLongitude)
                    + "&latitude=" + String.valueOf(this.parent.activity.currentLatitude)
                    + "&type=" + Utils.escapeURIComponent(this.parent.activity.typeValue)
                    + "&name=" + Utils.escapeURIComponent(this.parent.activity.searchName)
                    + "&mark_type=" + Utils.escapeURIComponent(this.parent.activity.markType);
        } else {
            params = "page=" + currentPage
                    + "&city=" + Utils.escapeURIComponent(this.parent.activity.cityValue)
                    + "&dist=" + Utils.escapeURIComponent(this.parent.activity.distValue)
                    + "&type=" + Utils.escapeURIComponent(this.parent.activity.typeValue)
                    + "&name=" + Utils.escapeURIComponent(this.parent.activity.searchName)
                    + "&mark_type=" + Utils.escapeURIComponent(this.parent.activity.markType);
        }
        String response = (String) this.parent.activity.dataManager.httpManager.sendPostRequest(
                Utils.SERVER_URI + AppConfig2.gisMerchantListPath, params, null, null, null);
        this.result = this.parent.activity.parseShopList(response);
    }

    @Override
    public void onFailure(WaitDialog waitDialog) {
        super.onFailure(waitDialog);
        this.parent.activity.handleResponse(getErrMsg());
    }

    @Override
    public void onSuccess(WaitDialog waitDialog) {
        this.parent.activity.runOnUiThread(new ShopListUpdater(this));
        super.onSuccess(waitDialog);
    }
}
