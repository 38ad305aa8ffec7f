/*
 * Fetches one merchant's details on a WaitDialog task and reports back to the activity. run posts
 * merId to the shop detail path and keeps the raw reply. onSuccess sends 2 to mainHandler to hide
 * the progress dialog and hands the reply to parseShopDetail, while onFailure sends 3 with the
 * error text.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class MerchantTask extends WaitDialog.Task {
    /**
     * Written by run and read by onSuccess; it stays null if run fails before the reply arrives.
     */
    String merchantResponse = null;
    final BOC_SpecialShop_main_Activity activity;
    private final String merchantId;

    MerchantTask(BOC_SpecialShop_main_Activity activity, String merchantId) {
        super(0);
        this.activity = activity;
        this.merchantId = merchantId;
    }

    @Override
    public void run(WaitDialog dialog) throws Exception {
        Utils.printOutToConsole(AppConfig2.gisShopDetailPath);
        String params = "merId=" + this.merchantId;
        String response = (String) activity.dataManager.httpManager.sendPostRequest(
                Utils.SERVER_URI + AppConfig2.gisShopDetailPath, params, this, null, null);
        merchantResponse = response;
        Utils.printOutToConsole(response);
    }

    @Override
    public void onFailure(WaitDialog dialog) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = getErrMsg();
        this.activity.mainHandler.sendMessage(msg);
        super.onFailure(dialog);
    }

    @Override
    public void onSuccess(WaitDialog dialog) {
        Message msg = new Message();
        msg.what = 2;
        this.activity.mainHandler.sendMessage(msg);
        this.activity.parseShopDetail(this.merchantResponse, "");
        super.onSuccess(dialog);
    }
}
