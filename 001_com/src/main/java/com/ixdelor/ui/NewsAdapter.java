/*
 * Binds a list of news maps to the rows of the news center. Row views are reused through a
 * NewsViewHolder stored in each view's tag, and each row's text comes from the content entry of
 * its map.
 */
package com.ixdelor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.R;

import java.util.ArrayList;
import java.util.Map;

public final class NewsAdapter extends BaseAdapter {
    /**
     * The list given to the constructor, kept by reference.
     */
    private ArrayList<Map<String, Object>> items;
    final BCMNewsCenter center;

    public NewsAdapter(BCMNewsCenter center, ArrayList adItems) {
        this.center = center;
        this.items = adItems;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder viewHolder = null;
        // Inflates a row and wires up a holder only for new rows; recycled rows reuse the holder
        // from their tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(this.center.getBaseContext()).inflate(R.layout.boc_news_item, null);
            viewHolder = new NewsViewHolder(this.center);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.news_adapter_title_view);
            viewHolder.contentView = (TextView)convertView.findViewById(R.id.news_adapter_content_view);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (NewsViewHolder)convertView.getTag();
        }

        String content = (String)this.items.get(position).get("content");
        // When content is present the title view is hidden. A missing content entry blanks the
        // text, so a recycled row shows no stale content.
        if(content != null) {
            viewHolder.contentView.setText(content);
            viewHolder.titleView.setVisibility(View.GONE);
        }
        else {
            viewHolder.contentView.setText("");
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
