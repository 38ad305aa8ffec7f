/*
 * Updates the push message screen on the handler thread. Message 0 replaces the list with the one
 * in msg.obj, refreshes the adapter, sets the item click listener and scrolls to the last item.
 * Message 1 clears the stored messages and the list.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class PushMessageHandler extends Handler {
    final PushMessageActivity activity;

    PushMessageHandler(PushMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                List messageList = (List)msg.obj;
                this.activity.messages.clear();
                this.activity.messages.addAll(messageList);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.listView.setOnItemClickListener(new PushItemClickListener(this));
                // Scrolls to the last message in the list.
                this.activity.listView.setSelection(this.activity.messages.size() - 1);
                break;
            }
            case 1: {
                // Clears the store first and then the in-memory list, so both end up empty.
                this.activity.pushFactory.clearAll();
                this.activity.messages.clear();
                this.activity.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
