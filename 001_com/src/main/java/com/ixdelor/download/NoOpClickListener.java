/*
 * A dialog click listener that does nothing when pressed; it stores the controller it is given but
 * never uses it.
 */
package com.ixdelor.download;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    final UsbKeyController controller;
    NoOpClickListener(UsbKeyController controller)
    {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
