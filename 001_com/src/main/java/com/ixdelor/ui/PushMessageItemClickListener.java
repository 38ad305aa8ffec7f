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
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row position maps directly to messages[position]. A tap does nothing when that row's "url" is null or
        // empty.
        String url = (String) AppContext.getInstance().updateManager.mainView.pushNotices.get(position).get("url");
        if (url != null && !"".equalsIgnoreCase(url)) {
            AppContext.getInstance().updateManager.fetchPageWithBody(this.message, url, "");
        }
    }
}
