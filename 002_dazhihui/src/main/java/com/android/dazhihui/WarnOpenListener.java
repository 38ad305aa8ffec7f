/*
 * On a dialog click, starts WarnActivity with an int extra "type" of 16, placed through a Bundle,
 * then finishes the protection screen instead of leaving it open beneath.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class WarnOpenListener implements DialogInterface.OnClickListener {
    final ProtectionActivity host;

    WarnOpenListener(ProtectionActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 16);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this.host, WarnActivity.class);
        this.host.startActivity(intent);
        this.host.finish();
    }
}
