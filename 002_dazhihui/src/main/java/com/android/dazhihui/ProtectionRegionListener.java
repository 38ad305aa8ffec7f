/*
 * On a dialog click, opens RegionTable when the region type given at construction is 4, then
 * finishes the protection screen for every type.
 */
package com.android.dazhihui;

import android.content.DialogInterface;

import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.trade.RegionTable;

class ProtectionRegionListener implements DialogInterface.OnClickListener {
    final ProtectionActivity host;
    private final int regionType;

    ProtectionRegionListener(ProtectionActivity host, int regionType) {
        this.host = host;
        this.regionType = regionType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other value, such as 12 or 16, only finishes the screen.
        if (this.regionType == 4) {
            DrawUtils.openScreen(this.host, RegionTable.class);
        }
        if (!(this.regionType == 12 || this.regionType == 16)) {
        }
        this.host.finish();
    }
}
