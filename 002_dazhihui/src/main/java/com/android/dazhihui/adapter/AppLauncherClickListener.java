/*
 * Click handler that maps three launcher buttons to a fixed package name, class name and fallback
 * URL, and hands them to the owning SettingListAdapter's openComponentOrUrl.
 */
package com.android.dazhihui.adapter;

import android.view.View;

import com.android.dazhihui.R;

class AppLauncherClickListener implements android.view.View.OnClickListener {

    final SettingListAdapter owner;

    AppLauncherClickListener(SettingListAdapter adapter) {
        owner = adapter;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        String packageName = "";
        String className = "";
        String url = null;
        // All three buttons share the same URL; only the package and class differ.
        if (viewId == R.id.ll_btn1) {
            packageName = "com.dazhihui.procustom";
            className = "com.dazhihui.procustom.LoginScreen";
            url = "http://wap.example/ad/gp.html";
        } else
        if (viewId == R.id.ll_btn2) {
            packageName = "com.dazhihui.bankfinance";
            className = "com.dazhihui.bankfinance.base.screen.dzh";
            url = "http://wap.example/ad/gp.html";
        } else
        if (viewId == R.id.ll_btn3) {
            packageName = "com.dazhihui.futures_dzh";
            className = "com.dazhihui.futures_dzh.dzh.dzh";
            url = "http://wap.example/ad/gp.html";
        }
        // A view with any other id leaves both names empty, so the click is ignored here and
        // nothing is opened.
        if (packageName == null || className == null || packageName.length() <= 0 || className.length() <= 0) {
            return;
        } else {
        	owner.openComponentOrUrl(packageName, className, url);
            return;
        }
    }
}
