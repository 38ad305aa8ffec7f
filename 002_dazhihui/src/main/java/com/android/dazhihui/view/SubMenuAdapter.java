/*
 * Supplies the international market sub menu rows from three parallel arrays: icon indices into
 * market.icons, titles and subtitles. The row count comes from the subtitle array, so the other
 * two must be at least as long. A new row gets a SubMenuViewHolder in its tag, which
 * InternationMarketItemSelectListener reads back. Every call then sets the icon, texts, text
 * sizes, colour and background, so recycled rows show no stale values.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.util.DrawUtils;

/**
 * 子菜单 列表适配器.
 */
class SubMenuAdapter extends BaseAdapter {

    /** 国际市场界面 */
    final InternationMarket market;

    /**
     * Built once in the constructor from the given context.
     */
    private LayoutInflater inflater;

    /** 图标索引 */
    private int[] imageIds;

    /** 标题 */
    private String[] titles;

    /** 描述 */
    private String[] subtitles;

    private Context context;

    public SubMenuAdapter(InternationMarket market, Context context, int[] iconIndices, String[] titleArray,
            String[] subtitleArray) {
        this.market = market;
        this.context = context;
        this.imageIds = iconIndices;
        this.titles = titleArray;
        this.subtitles = subtitleArray;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return subtitles.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubMenuViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.submenulist_ele, null);
            holder = new SubMenuViewHolder(market);
            holder.iconView = (ImageView) convertView.findViewById(R.id.SubMenu_ImageView);
            holder.nameView = (TextView) convertView.findViewById(R.id.SubMenu_TextView);
            holder.valueView = (TextView) convertView.findViewById(R.id.SubMenu_TextView2);
            // Top padding from market.iconTopPadding is applied only when a row is first inflated.
            holder.iconView.setPadding(0, market.iconTopPadding, 0, 0);
            holder.nameView.setPadding(0, market.iconTopPadding, 0, 0);
            holder.valueView.setGravity(Gravity.LEFT);
            Paint paint = new Paint();
            paint.setTextSize(14);
            // textLeftOffset is half the gap between the first icon's width and the subtitle's
            // width at text size 14: a 60 px icon and 40 px text give (60 - 40) >> 1 = 10. It is
            // rewritten on each fresh inflate, using that row's subtitle.
            market.textLeftOffset = (market.icons[0].getWidth() - DrawUtils.textWidth(subtitles[position],
                    paint)) >> 1;
            convertView.setTag(holder);
        } else {
            holder = (SubMenuViewHolder) convertView.getTag();
        }

        // imageIds[position] picks the bitmap in market.icons, so each entry must be a valid index
        // there.
        holder.iconView.setImageBitmap(market.icons[imageIds[position]]);
        holder.nameView.setText(titles[position]);
        // Title size in dip is the font size divided by screenScale.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                DisplayMetricsUtil.fontSize / AppState.density);
        // The title colour is reset to white on every bind, the same colour the select listener
        // sets.
        holder.nameView.setTextColor(Color.WHITE);

        holder.valueView.setText(subtitles[position]);
        // With fontPercent 150 and screenScale 1, this gives 18 dip.
        holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.fontPercent * 12 / 100
                / AppState.density);
        // The background is set on every bind as well, so each row, new or recycled, gets the same
        // drawable.
        convertView.setBackgroundResource(R.drawable.submenu_list_up);
        return convertView;
    }
}
