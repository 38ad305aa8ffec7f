/*
 * When run, reloads the shared static homeView by calling loadHome(false). The stored parent is
 * not read here.
 */
package com.ixdelor.ui;

final class DelayedRefreshRunnable implements Runnable {

    final MainHomeInitRunnable parent;

    DelayedRefreshRunnable(MainHomeInitRunnable mainhomeinitrunnable) {
        super();
        parent = mainhomeinitrunnable;
    }

    public final void run() {
        BOCMainHome.homeView.loadHome(false);
    }
}
