/*
 * Dialog click handler whose constructor ignores its argument and whose onClick does nothing at
 * all.
 */
package com.ixdelor.ui;

import android.content.DialogInterface;

final class MapEmptyDialogClickListener implements DialogInterface.OnClickListener {
    MapEmptyDialogClickListener(BOCMyMapViewActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
