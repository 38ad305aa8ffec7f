package com.ixdelor.ui;

import com.ixdelor.common.AppContext;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final BOCMainHome home;

    RefreshTimerTask(BOCMainHome bocmainhome) {
        super();
        home = bocmainhome;
    }

    /**
     * Runs on the Timer's own thread, and homeHandler is passed along to the channel setup.
     */
    public final void run() {
        AppContext.getInstance().updateManager
                .establishEncryptedChannel(home,home.homeHandler);
    }
}
