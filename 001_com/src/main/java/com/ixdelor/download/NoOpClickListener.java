package com.ixdelor.download;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    final UsbKeyController ctnrl0;
    NoOpClickListener(UsbKeyController controller)
    {
        ctnrl0 = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
