/*
 * Holds the title, date and link text views of one push message row for PushMessageAdapter2. The
 * byte argument of the package constructor is ignored.
 */
package com.ixdelor.ui;

import android.widget.TextView;

final class PushMessageViewHolder2 {
    TextView dateView;
    TextView linkView;
    final PushMessageActivity activity;
    TextView titleView;

    private PushMessageViewHolder2(PushMessageActivity activity) {
        super();
        this.activity = activity;
    }

    PushMessageViewHolder2(PushMessageActivity activity, byte ignored) {
        this(activity);
    }
}
