/*
 * Shows the timeline items of one period from a TimelineSource in MinuteScreen's list, each row
 * with a short date and the item's author as title, drawn in a greyer colour once read. load binds
 * a source and period and always replaces the items. setPeriod re-queries the stored source, so
 * before load has run it only records the period. getTitle returns an item's content, not the
 * author shown in the row.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.NewsItem3;
import com.android.dazhihui.model.TimelineSource;

import java.util.ArrayList;
import java.util.List;

class TimelineAdapter extends BaseAdapter {
    private TimelineSource source;
    private int period;
    final MinuteScreen screen;
    private List items = new ArrayList();

    public TimelineAdapter(MinuteScreen screen) {
        super();
        this.screen = screen;
    }

    public String getTitle(int position) {
        return ((NewsItem3) items.get(position)).getContent();
    }

    /**
     * A null result from the source becomes an empty list, so getCount never reads a null list.
     */
    public void load(TimelineSource source, int period) {
        items = source.getItems(period);
        if (items == null)
            items = new ArrayList();
        this.source = source;
        this.period = period;
        notifyDataSetChanged();
    }

    /**
     * The period is stored even when the source returns null for it; in that case the old items
     * stay on screen and no notification is sent.
     */
    public void setPeriod(int period) {
        this.period = period;
        if (source != null) {

            List newItems = source.getItems(period);
            if(newItems!=null){
            items = newItems;
            notifyDataSetChanged();
            notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A TimelineHolder is created and stored in the tag only when a row is inflated; the tag
        // is read back for fresh and recycled rows alike.
        if (convertView == null) {
            TimelineHolder holder = new TimelineHolder(this);
            convertView = LayoutInflater.from(screen).inflate(R.layout.ui_custom_stockitem, null);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }

        final TimelineHolder holder = (TimelineHolder) convertView.getTag();
        holder.title.setText(((NewsItem3) items.get(position)).getAuthor());
        holder.time.setText(((NewsItem3) items.get(position)).getShortDate());
        // read items are shown greyed out
        if (((NewsItem3) items.get(position)).isRead()) {
            holder.title.setTextColor(0xFFA6A6A6);
        } else {
            holder.title.setTextColor(0xFFEBEBEB);
        }

        return convertView;
    }
}
