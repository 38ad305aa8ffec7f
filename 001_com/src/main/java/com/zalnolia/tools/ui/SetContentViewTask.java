/*
 * Runnable that shows the root component held in ComponentCopy.COMPONENT as the activity's
 * content. The component argument is not stored.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;

class SetContentViewTask implements Runnable {

    private final Activity activity;

    SetContentViewTask(Component contain, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setContentView(ComponentCopy.COMPONENT.getLPView());
    }

}
