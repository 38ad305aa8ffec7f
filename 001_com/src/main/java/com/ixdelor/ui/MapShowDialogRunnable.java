/*
 * Runnable that calls show() on the stored AlertDialog.Builder, so the dialog is built and
 * displayed at the moment the runnable runs rather than when it is created.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;

final class MapShowDialogRunnable implements Runnable {
    private final AlertDialog.Builder builder;
    private final BOCMyMapViewActivity activity;

    MapShowDialogRunnable(BOCMyMapViewActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void run() {
        this.builder.show();
    }
}
