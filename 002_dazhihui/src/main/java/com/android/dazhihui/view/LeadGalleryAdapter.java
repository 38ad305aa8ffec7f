/*
 * Supplies the lead gallery pages, one per entry in UiConstants.leadIcons. Each row keeps a
 * LeadViewHolder in its tag, and every call decodes the page image from resources and fills the
 * row. Only the last page shows the start button, sized and placed from AppState's screen size and
 * wired to the lead screen's click listener.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.AppState;

/**
 * 引导图适配器.
 */
class LeadGalleryAdapter extends BaseAdapter {

    /** 所属引导页界面 */
    final LeadScreen screen;

    public LeadGalleryAdapter(LeadScreen screen, Context context) {
        this.screen = screen;
    }

    @Override
    public int getCount() {
        return UiConstants.leadIcons.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are their own positions; no page object is kept.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeadViewHolder holder;
        // A row is inflated only when no recycled view is given; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            holder = new LeadViewHolder(screen);
            convertView = screen.inflater.inflate(R.layout.ui_lead_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gall_img_item);
            holder.button = (Button) convertView.findViewById(R.id.btn_gallery);
            convertView.setTag(holder);
        } else {
            holder = (LeadViewHolder) convertView.getTag();
        }

        // The button shows on the last page only, and the else branch hides it again when a
        // recycled row lands on another page.
        if (position == UiConstants.leadIcons.length - 1) {
            holder.button.setVisibility(View.VISIBLE);
            // The button is two fifths of the screen width and a third of that tall: on a 480 px
            // wide screen it is 192 by 64, with a left margin of (480 - 192) / 2 = 144.
            int buttonWidth = AppState.screenWidth * 2 / 5;
            android.widget.RelativeLayout.LayoutParams btnParams = new android.widget.RelativeLayout.LayoutParams(
                    buttonWidth, buttonWidth / 3);
            // On screens taller than 500 px the top margin is (height + 30) * 10 / 11 - 10 -
            // buttonHeight: 800 px high with a 64 px button gives 8300 / 11 = 754, then 754 - 10 -
            // 64 = 680.
            if (AppState.screenHeight > 500) {// 适应分辨率
                btnParams.setMargins((AppState.screenWidth - buttonWidth) / 2, (AppState.screenHeight + 30) * 10 / 11
                        - 10 - buttonWidth / 3, 0, 0);
            } else {
                // Shorter screens use height + 5 - buttonHeight: 480 px high with a 64 px button
                // gives 421.
                int btnHeight = AppState.screenHeight + 30 - 25 - buttonWidth / 3;
                btnParams.setMargins((AppState.screenWidth - buttonWidth) / 2, btnHeight, 0, 0);
            }
            holder.button.setLayoutParams(btnParams);
            holder.button.setText("");
            holder.button.setTextColor(Color.WHITE);
            holder.button.setBackgroundResource(R.drawable.selector_btn_start);

            holder.button.setOnClickListener(screen.clickListener);
        } else {
            holder.button.setVisibility(View.GONE);
        }

        // The bitmap is decoded on every call, recycled row or not.
        Bitmap bmp = BitmapFactory.decodeResource(screen.getResources(), UiConstants.leadIcons[position]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        holder.imageView.setImageBitmap(bmp);
        holder.imageView.setLayoutParams(layoutParams);

        return convertView;
    }
}
