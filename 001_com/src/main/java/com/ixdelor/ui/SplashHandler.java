/*
 * On message 1000 from the splash load thread, chooses between going to the home screen and
 * showing the guide pages, using the stored isswitchshow value as a shown-once flag.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.ixdelor.R;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;

final class SplashHandler extends Handler {
    final SplashScreenActivity activity;

    SplashHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(msg.what != 1000) {
            return;
        }

        // the guide pages are shown only once
        String isSwitchShow = PackageManagerAndroid.ANDROIDDB.get("isswitchshow");
        // Any non-empty stored value means the guide was already shown. On the first run the guide
        // is shown and the flag saved, so later launches go straight home.
        if(isSwitchShow != null && !"".equalsIgnoreCase(isSwitchShow)) {
            this.activity.goToHome();
        }
        else {
            this.activity.setContentView(R.layout.swichview);
            SplashScreenActivity.initGuidePages(this.activity);
            PackageManagerAndroid.ANDROIDDB.save("isswitchshow", "isswitchshow");
        }
    }
}
