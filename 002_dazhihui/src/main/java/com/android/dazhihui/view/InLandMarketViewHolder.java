/*
 * Holder that caches one list row's icon, title and description views, plus the inland market
 * screen it belongs to.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 内地市场 ViewHolder.
 */
class InLandMarketViewHolder {

    /** 所属内地市场界面 */
    final InLandMarket market;

    /** 图标 */
    ImageView iconView;

    /** 标题 */
    TextView nameView;

    /** 描述 */
    TextView valueView;

    InLandMarketViewHolder(InLandMarket market) {
        this.market = market;
    }
}
