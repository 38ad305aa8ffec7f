/*
 * Click handler that dismisses the activity's current dialog; the null check turns the click into
 * a no-op when no dialog has been assigned.
 */
package com.ixdelor.ui;

import android.view.View;

final class MapDialogDismissListener implements View.OnClickListener {
    private final BOCMyMapViewActivity activity;

    MapDialogDismissListener(BOCMyMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }
}
