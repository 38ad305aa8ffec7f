/*
 * Lists SectorItem entries as rows of name, latest value, change and heat, using a WatchlistHolder
 * stored in each row's tag to skip repeated view lookups. The list is held by reference, and a
 * null list from the constructor or setItems is replaced with an empty one, so getCount never sees
 * null.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.model.SectorItem;

import java.util.ArrayList;
import java.util.List;

public class WatchlistAdapter extends BaseAdapter {

    private Context context;
    private List items;


public WatchlistAdapter(List items, Context context) {
        this.items = items;
        if (this.items == null)
            this.items = new ArrayList();
        this.context = context;
    }

/**
 * Swaps the list without sorting and notifies the view so visible rows are rebound from the new
 * data.
 */
public void setItems(List items) {
        this.items = items;
        if (this.items == null)
            this.items = new ArrayList();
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
        WatchlistHolder hold;
        if (convertView == null) {
            hold = new WatchlistHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_gzd, null);
            hold.nameView = (TextView)convertView.findViewById(R.id.tv_Name);
            hold.latestView = (TextView)convertView.findViewById(R.id.tv_zx);
            hold.changeView = (TextView)convertView.findViewById(R.id.tv_zf);
            hold.heatView = (TextView)convertView.findViewById(R.id.tv_gzd);
            convertView.setTag(hold);
        } else {
            // A recycled row already carries its holder, so only the texts and colors below
            // change.
            hold = (WatchlistHolder)convertView.getTag();
        }
        hold.nameView.setText(((SectorItem)items.get(position)).getName());
        hold.latestView.setText(((SectorItem)items.get(position)).getLatest());
        hold.changeView.setText(((SectorItem)items.get(position)).getChange());
        // Heat is shown after a fixed text prefix, so a heat of 85 displays as that prefix
        // followed by 85.
        hold.heatView.setText((new StringBuilder("\u70ED\u95E8\u5EA6")).append(((SectorItem)items.get(position)).getHeat()).toString());
        // The item's color tints latest, change and heat; the name keeps the layout's color.
        hold.latestView.setTextColor(((SectorItem)items.get(position)).getColor());
        hold.changeView.setTextColor(((SectorItem)items.get(position)).getColor());
        hold.heatView.setTextColor(((SectorItem)items.get(position)).getColor());
        return convertView;
    }


}
