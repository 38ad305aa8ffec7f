/*
 * Looks up layout_error on the log query screen, stores it in the BaseActivity's layout field and
 * empties it. LogQueryUpdater then adds receipt views to this field, so this has to run first.
 */
package com.ixdelor.iccard;

import android.app.Activity;
import android.widget.LinearLayout;
import com.ixdelor.R;

final class LogQueryLayoutRunnable implements Runnable {


    final BaseActivity activity;
    private final Activity logqueryActivity;

    LogQueryLayoutRunnable(BaseActivity baseActivity, Activity logqueryActivity) {
        activity = baseActivity;
        this.logqueryActivity = logqueryActivity;
    }



    @Override
    public final void run() {
        activity.layout = (LinearLayout) ((ICCard_Deal_Logquery_Activity)logqueryActivity).findViewById(R.id.layout_error);
        activity.layout.removeAllViews();

    }

}
