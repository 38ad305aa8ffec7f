/*
 * Holder caching a sub menu row's icon, title and description views, plus the international market
 * screen it belongs to.
 */
package com.android.dazhihui.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 子菜单 ViewHolder.
 */
class SubMenuViewHolder {

    /** 所属国际市场界面 */
    final InternationMarket market;

    /** 图标 */
    ImageView iconView;

    /** 标题 */
    TextView nameView;

    /** 描述 */
    TextView valueView;

    SubMenuViewHolder(InternationMarket market) {
        this.market = market;
    }
}
