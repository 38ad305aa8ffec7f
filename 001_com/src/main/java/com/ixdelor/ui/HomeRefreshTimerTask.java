/*
 * Timer task that, when it fires, clears both the exit-pending and the exit-cancelled state of the
 * home activity.
 */
package com.ixdelor.ui;

import java.util.TimerTask;

final class HomeRefreshTimerTask extends TimerTask {
    final BOCMainHome home;

    HomeRefreshTimerTask(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void run() {
        this.home.clearExitPending();
        this.home.clearExitCancelled();
    }
}
