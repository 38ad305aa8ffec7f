package com.android.dazhihui.adapter;

import android.view.View;

import com.android.dazhihui.R;

class AppLauncherClickListener implements android.view.View.OnClickListener {

    final SettingListAdapter owner;

    AppLauncherClickListener(SettingListAdapter settinglistadapter) {
        owner = settinglistadapter;
    }

    /**
     * Maps each of the three buttons to a package name, an entry class and a page address, then
     * hands them to the owner.
     */
    public void onClick(View view) {
        int i = view.getId();
        String s = "";
        String s1 = "";
        String s2 = null;
        if (i == R.id.ll_btn1) {
            s = "com.dazhihui.procustom";
            s1 = "com.dazhihui.procustom.LoginScreen";
            s2 = "http://wap.example/ad/gp.html";
        } else
        if (i == R.id.ll_btn2) {
            s = "com.dazhihui.bankfinance";
            s1 = "com.dazhihui.bankfinance.base.screen.dzh";
            s2 = "http://wap.example/ad/gp.html";
        } else
        if (i == R.id.ll_btn3) {
            s = "com.dazhihui.futures_dzh";
            s1 = "com.dazhihui.futures_dzh.dzh.dzh";
            s2 = "http://wap.example/ad/gp.html";
        }
        // Any other view id leaves both names empty and does nothing. The page address is never
        // checked.
        if (s == null || s1 == null || s.length() <= 0 || s1.length() <= 0) {
            return;
        } else {
        	owner.openComponentOrUrl(s, s1, s2);
            return;
        }
    }
}
