package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;

final class PushMessageItemClickListener implements AdapterView.OnItemClickListener {
    private final BOCPushMessage message;

    PushMessageItemClickListener(BOCPushMessage message) {
        this.message = message;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Row i maps directly to messages[i]. A tap does nothing when that row's "url" is null or
        // empty.
        String str = (String) AppContext.getInstance().updateManager.mainView.pushNotices.get(i).get("url");
        if (str != null && !"".equalsIgnoreCase(str)) {
            AppContext.getInstance().updateManager.fetchPageWithBody(this.message, str, "");
        }
    }
}
