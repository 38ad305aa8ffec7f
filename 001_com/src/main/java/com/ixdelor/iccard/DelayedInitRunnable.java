/*
 * Background task that waits 500 ms, creates a CardReaderManager, and stores it on the activity as
 * both cardReader and cachedObject. It then calls processCard with the host activity.
 */
package com.ixdelor.iccard;

import android.app.Activity;

import com.lannenex.card.CardReaderManager;

final class DelayedInitRunnable implements Runnable {

    final BaseActivity activity;
    private final Activity hostActivity;

    DelayedInitRunnable(BaseActivity baseActivity, Activity activity) {
        this.activity = baseActivity;
        this.hostActivity = activity;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt only prints the trace, and setup goes on without the full delay.
            e.printStackTrace();
        }
        activity.cardReader = new CardReaderManager();
        // The cash-load code checks cachedObject with instanceof CardReaderManager before it sends
        // card commands.
        activity.cachedObject = activity.cardReader;
        activity.processCard(hostActivity);
    }

}
