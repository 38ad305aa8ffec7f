/*
 * Lists the remark field of each InfoEntry in the list given at construction, one
 * simple_list_item_1 TextView per row. The adapter holds that same list reference, so later
 * changes to the list appear after the next notify, and a null list throws in getCount.
 */
package com.android.dazhihui.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.InfoEntry;

import java.util.List;

class NewsTitleAdapter extends BaseAdapter{
    final MessageWarnScreen screen;
    private List items;
   
    public NewsTitleAdapter(MessageWarnScreen screen, List data)
    {
        super();
        this.screen = screen;
        this.items=data;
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
        View v = null;
        // Only a missing convertView is inflated; otherwise the old row is refilled, and the text
        // size is set in dip as the medium size divided by density.
        if (convertView == null) {
            LayoutInflater inflater = screen.getLayoutInflater();
            v = inflater.inflate(android.R.layout.simple_list_item_1, parent,
                    false);
        } else {
            v = convertView;
        }
        
        ((TextView) v).setText(((InfoEntry)items.get(position)).remark);
        ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP,AppState.textSizeMedium/AppState.density);
        return v;
    }
}
