/*
 * Lists RankItem records, kept sorted by descending sort value through RecordComparator. The
 * constructor and setItems both replace a null list with an empty one and sort the given list in
 * place, so the caller's list is reordered too. getView reads each field straight from the
 * RankItem at that position.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.RankItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderRecordAdapter extends BaseAdapter {
    private Context context;
    private List items;


public OrderRecordAdapter(List list, Context context) {
        this.context = context;
        if (list != null)
            items = list;
        else
            items = new ArrayList();
        sortItems();
    }

/**
 * Lists of zero or one item are left as they are; longer ones are sorted in place.
 */
private void sortItems() {
        if (items != null && items.size() >= 2)
            Collections.sort(items, new RecordComparator(this));
    }

public void setItems(List list) {
        if (list != null)
            items = list;
        else
            items = new ArrayList();
        sortItems();
        // Sorting happens before the notification so the views are redrawn in the new order.
        notifyDataSetChanged();
    }

public int getCount() {

        return items.size();
    }

public Object getItem(int position) {

        return items.get(position);
    }

public long getItemId(int position) {

        return (long)position;
    }

public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_dd_item, null);
            RecordHolder holder = new RecordHolder(this);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_stockName);
            holder.typeView = (TextView)convertView.findViewById(R.id.tv_type);
            holder.volumeView = (TextView)convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        }

        // Fresh and recycled views both carry a RecordHolder in their tag, so one lookup serves
        // both cases.
        RecordHolder recordHolder = (RecordHolder)convertView.getTag();
        recordHolder.timeView.setText(((RankItem)items.get(position)).getTime());
        recordHolder.nameView.setText(((RankItem)items.get(position)).getStockName());
        recordHolder.typeView.setText(((RankItem)items.get(position)).getType());
        // Volume is shown as its decimal value followed by a fixed one-character suffix.
        recordHolder.volumeView.setText((new StringBuilder(String.valueOf(((RankItem)items.get(position)).getVolume()))).append("\u624B").toString());
        // The item's color applies to name, type and volume; the time keeps the layout's color.
        recordHolder.nameView.setTextColor(((RankItem)items.get(position)).getColor());
        recordHolder.typeView.setTextColor(((RankItem)items.get(position)).getColor());
        recordHolder.volumeView.setTextColor(((RankItem)items.get(position)).getColor());
        return convertView;
    }

}
