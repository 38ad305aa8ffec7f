/*
 * Calls setLabels on the second constructor argument when run, so that argument must be an
 * ICCard_Balance_Query_Activity or the cast throws ClassCastException.
 */
package com.ixdelor.iccard;

import android.app.Activity;

final class BalanceQueryInitRunnable implements Runnable {

    final BaseActivity activity;
    private final Activity balanceQueryActivity;


    BalanceQueryInitRunnable(BaseActivity baseActivity, Activity activity) {
        this.activity = baseActivity;
        this.balanceQueryActivity = activity;
    }

    @Override
    public final void run() {
        ((ICCard_Balance_Query_Activity)balanceQueryActivity).setLabels();
    }

}
