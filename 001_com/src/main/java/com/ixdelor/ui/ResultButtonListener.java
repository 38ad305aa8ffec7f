package com.ixdelor.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 弹出框按钮：关闭弹出框，并以按钮文字中的号码打开拨号界面。
 */
final class ResultButtonListener implements View.OnClickListener {
    private final BOCMyMapViewActivity activity;
    private final String textMessage;

    ResultButtonListener(BOCMyMapViewActivity activity, String textMessage) {
        this.activity = activity;
        this.textMessage = textMessage;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
        String number = this.textMessage == null ? "" : this.textMessage.replaceAll("[^0-9\\-]", "");
        if (number.length() > 0) {
            this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }
    }
}
