/*
 * Runnable that loads a data source through its component and then ends the process with
 * System.exit(0). If loading throws, the exit is skipped and the error is only printed.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;

import com.zalnolia.tools.utils.Utils;

class DataSourceExitTask implements Runnable {

    private final Component contain;

    private final String dataSource;

    private final Activity activity;

    DataSourceExitTask(Component contain, String dataSource, Activity activity) {
        this.contain = contain;
        this.dataSource = dataSource;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            contain.getDataSource(dataSource, activity);
            System.exit(0);
        } catch (Exception e) {
            Utils.printException(e);
        }
    }

}
