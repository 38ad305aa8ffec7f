/*
 * Holder caching a lead page's image view and start button, plus the lead screen that owns it.
 */
package com.android.dazhihui.view;

import android.widget.Button;
import android.widget.ImageView;

/**
 * 引导页 ViewHolder.
 */
class LeadViewHolder {

    /** 所属引导页界面 */
    final LeadScreen screen;

    /** 引导图 */
    ImageView imageView;

    /** 按钮 */
    Button button;

    LeadViewHolder(LeadScreen screen) {
        this.screen = screen;
    }
}
