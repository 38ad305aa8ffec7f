/*
 * Builds a cancelable alert with the given message and one confirm button, then hands it to
 * ShowDialogRunnable on the activity's UI thread, where it is shown only if the activity is not
 * finishing.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 用于异常对话框
 */
public final class ErrorDialogHelper {
    // 错误标题
    String errorTitle = "报告错误";
    private AppContext lastAppContext = null;

    public static boolean showErrorEnabled = true;

    /**
     * 显示错误对话框
     *
     * @param activity 错误所在activity
     * @param cxt      应用上下文
     * @param msg      错误信息
     */
    final void showError(final Activity activity, final AppContext cxt, final String msg) {
        lastAppContext = cxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!showErrorEnabled) {
            showErrorEnabled = true;
        }

        builder.setTitle("提示").setMessage(msg).setCancelable(true).setNegativeButton("确定",
                new DismissClickListener(this));
        if (activity != null) {
            activity.runOnUiThread(new ShowDialogRunnable(this, activity, builder));
        }
    }
}
