/*
 * Foreground task queued by UpdateManager.fetchMerchantInfo. run queries the merchant data and
 * passes the "merchantRegion" and "merchantTypes" strings to the app's parsers. On success,
 * openSpecialPage opens the page chosen by target; on failure, the error is reported on the UI
 * thread.
 */
package com.ixdelor.common;

import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONObject;

final class MerchantInfoTask extends WaitDialog.Task {
    private final BaseViewCopy copy;
    final UpdateManager owner;
    private final String target;

    MerchantInfoTask(UpdateManager owner, BaseViewCopy copy, String target){
        super(0);
        this.owner = owner;
        this.copy = copy;
        this.target = target;
    }

    @Override
    public void onFailure(WaitDialog dialog) {
        super.onFailure(dialog);
        copy.runOnUiThread(new MerchantErrorRunnable(this, copy));
    }

    @Override
    public void onSuccess(WaitDialog dialog) {
        super.onSuccess(dialog);
        UpdateManager.openSpecialPage(copy, target);

    }

    @Override
    public void run(WaitDialog dialog) throws Exception {

        String url = Utils.SERVER_URI + AppConfig2.enjoyQueryPath;
        String result = owner.app.httpManager.sendRequest(url, this);
        Utils.printOutToConsole(result);
        // getString throws JSONException when a key is missing, so a reply without
        // "merchantRegion" leaves both parsers uncalled.
        JSONObject jso = new JSONObject(result);
        owner.app.parseSelectData(jso.getString("merchantRegion"));
        owner.app.parseCodeData(jso.getString("merchantTypes"));
    }
}
