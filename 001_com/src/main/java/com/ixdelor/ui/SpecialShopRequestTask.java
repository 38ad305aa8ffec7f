/*
 * Sends one shop list request and routes the outcome back to the activity. run() posts body to
 * SERVER_URI plus gisMerchantListPath through dataManager.httpManager. onSuccess queues
 * SpecialShopResultRunnable, sends message 2 to mainHandler and queues
 * SpecialShopReplaceViewRunnable; onFailure closes progressDialog and sends message 3 carrying the
 * error text.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

/**
 * Posts the shop search body. The raw reply is kept in activity.shopListReply for the UI runnables that
 * parse it.
 */
final class SpecialShopRequestTask extends WaitDialog.Task {
    final private String body;
    final BOC_SpecialShop_main_Activity activity;
    /**
     * When true, the result runnable builds a new DistanceAndDistPicker and a new ProductAdapter;
     * when false it updates the existing adapter if there is one.
     */
    final private boolean showDistPicker;

    SpecialShopRequestTask(BOC_SpecialShop_main_Activity activity, String requestBody, boolean newSearch) {
        super(0);
        this.activity = activity;
        this.body = requestBody;
        this.showDistPicker = newSearch;
    }

    @Override
    public final void onFailure(WaitDialog waitDialog) {
        this.activity.progressDialog.dismiss();
        Message message = new Message();
        message.what = 3;
        message.obj = getErrMsg();
        this.activity.mainHandler.sendMessage(message);
        super.onFailure(waitDialog);
    }

    @Override
    public final void onSuccess(WaitDialog waitDialog) {
        Message message = new Message();
        message.what = 2;
        // The result runnable is queued before the view-swap runnable, so the result views are
        // filled before mainLayout is shown.
        this.activity.runOnUiThread(new SpecialShopResultRunnable(this, this.showDistPicker));
        this.activity.mainHandler.sendMessage(message);
        this.activity.runOnUiThread(new SpecialShopReplaceViewRunnable(this));
        super.onSuccess(waitDialog);
    }

    @Override
    public final void run(WaitDialog waitDialog) throws Exception {
        Utils.printOutToConsole("url:===" + Utils.SERVER_URI + AppConfig2.gisMerchantListPath);
        Utils.printOutToConsole("body:===" + this.body);
        // The reply is stored before onSuccess runs, so the result runnable reads it from the
        // activity rather than from this task.
        this.activity.shopListReply = (String) this.activity.dataManager.httpManager.sendPostRequest(Utils.SERVER_URI + AppConfig2.gisMerchantListPath, this.body, this, null, null);
        Utils.printOutToConsole(this.activity.shopListReply);
    }
}
