/*
 * Opens the link of a tapped push message, taken from the district text of the message in the
 * activity's list. Links starting with nolink are ignored. Relative paths are fetched as pages,
 * and other links go to the update manager's URL scheme handler, with web links marked for the
 * in-app browser.
 */
package com.ixdelor.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;

final class PushItemClickListener implements AdapterView.OnItemClickListener {
    final PushMessageHandler messageHandler;

    PushItemClickListener(PushMessageHandler handler) {
        this.messageHandler = handler;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!this.messageHandler.activity.messages.get(position).getDistrict().startsWith("nolink")) {
            // Recorded before the link opens, so the home handler can clear it once a user is
            // logged in.
            AppConfig2.linkClicked = true;
            String link = this.messageHandler.activity.messages.get(position).getDistrict().trim();
            if(link != null && !"".equalsIgnoreCase(link)) {
                if(link.startsWith("/")) {
                    AppContext.getInstance().updateManager.fetchPageWithBody(this.messageHandler.activity, link, "");
                }
                else {
                    // web links are opened in the in-app browser
                    if(link.startsWith("http://")) {
                        link = "inner:" + link;
                    }

                    if(link.startsWith("https://")) {
                        link = "inner:" + link;
                    }

                    AppContext.getInstance().updateManager.handleUrlScheme(link, this.messageHandler.activity);
                }
            }
        }
    }
}
