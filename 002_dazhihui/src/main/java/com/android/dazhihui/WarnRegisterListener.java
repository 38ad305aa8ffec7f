/*
 * Handles a register-related dialog button and picks its action from the screenId given at
 * construction. 4 opens RegionTable. 12 and 16 wipe the stored login and go to registration, by
 * web page or RegisterScreen with 505. 35 clears only phone and user id before RegisterScreen with
 * 503. Other ids add nothing, and the dialog activity is finished in every case.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.RegionTable;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.RegisterScreen;

class WarnRegisterListener implements DialogInterface.OnClickListener {
    final WarnActivity activity;
    /**
     * Selects the branch in onClick; it is unrelated to the clicked button index.
     */
    private final int screenId;

    WarnRegisterListener(WarnActivity warnactivity, int i) {
        activity = warnactivity;
        screenId = i;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (screenId == 4) {
            DrawUtils.openScreen(activity, RegionTable.class);
        } else if (screenId == 12) {
            AppState.phoneNumber = "";
            AppState.userId = "";
            AppState.userName = "";
            AppState.userPassword = "";
            AppState.userRanId = "";
            // Each emptied AppState field is written out so stored values match, and the adapter
            // is closed after each put.
            RmsAdapter rmsadapter = new RmsAdapter(activity);
            rmsadapter.put("PHONE_NUMBER", AppState.phoneNumber);
            rmsadapter.close();
            rmsadapter.put("USER_ID", AppState.userId);
            rmsadapter.close();
            rmsadapter.put("USER_NAME", AppState.userName);
            rmsadapter.close();
            rmsadapter.put("USER_PASSWORD", AppState.userPassword);
            rmsadapter.close();
            rmsadapter.put("USER_RANID", AppState.userRanId);
            rmsadapter.close();
            // limits is reset to 0 and saved as a long under LIMITS.
            AppState.limits = 0L;
            rmsadapter.put("LIMITS", AppState.limits);
            rmsadapter.close();
            String url = "http://portal.example/market/register";
            // A nonzero fromChannel is appended as a path segment; for example, channel 7 appends
            // /from/7.
            if (AppState.fromChannel != 0) {
                url = url + "/from/" + AppState.fromChannel;
            }
            AppUtils.openUrl(WarnActivity.currentScreen, null, url, null);
        } else if (screenId == 16) {
            AppState.phoneNumber = "";
            AppState.userId = "";
            AppState.userName = "";
            AppState.userPassword = "";
            AppState.userRanId = "";
            // Unlike the 12 branch, this one also sets forceRegister and opens the in-app
            // RegisterScreen instead of a URL.
            AppState.forceRegister = true;
            RmsAdapter rmsadapter1 = new RmsAdapter(activity);
            rmsadapter1.put("PHONE_NUMBER", AppState.phoneNumber);
            rmsadapter1.close();
            rmsadapter1.put("USER_ID", AppState.userId);
            rmsadapter1.close();
            rmsadapter1.put("USER_NAME", AppState.userName);
            rmsadapter1.close();
            rmsadapter1.put("USER_PASSWORD", AppState.userPassword);
            rmsadapter1.close();
            rmsadapter1.put("USER_RANID", AppState.userRanId);
            rmsadapter1.close();
            AppState.limits = 0L;
            rmsadapter1.put("LIMITS", AppState.limits);
            rmsadapter1.close();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("screenId", 505);
            WarnActivity.currentScreen.openScreen(RegisterScreen.class, bundle1);
        } else if (screenId == 35) {
            // Only phone number and user id are cleared; name, password, ran id and limits stay as
            // they are.
            AppState.phoneNumber = "";
            AppState.userId = "";
            RmsAdapter rmsadapter2 = new RmsAdapter(activity);
            rmsadapter2.put("PHONE_NUMBER", AppState.phoneNumber);
            rmsadapter2.close();
            rmsadapter2.put("USER_ID", AppState.userId);
            rmsadapter2.close();
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 503);
            WarnActivity.currentScreen.openScreen(RegisterScreen.class, bundle);
        }
        activity.finish();
    }
}
