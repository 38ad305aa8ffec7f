/*
 * Per-row holder storing the row's TextView, attached as the view tag by PushMessageAdapter so
 * recycled rows skip findViewById.
 */
package com.ixdelor.ui;

import android.widget.TextView;

public final class PushMessageViewHolder {
    TextView textView;
    private final BOCPushMessage message;

    public PushMessageViewHolder(BOCPushMessage message) {
        this.message = message;
    }
}
