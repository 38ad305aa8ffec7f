/*
 * Shows MessageWarnScreen's historyList as single-line text rows, reading the list on every call
 * so the rows mirror its current contents. Rows use the platform simple_list_item_1 layout, whose
 * root is a TextView, which is why the row view is cast directly.
 */
package com.android.dazhihui.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.data.HistoryMsg;

class MessageTextAdapter extends BaseAdapter{
    final MessageWarnScreen screen;

    MessageTextAdapter(MessageWarnScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public int getCount() {
        return screen.historyList.size();
    }

    @Override
    public Object getItem(int position) {
        
        return screen.historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Only a missing convertView is inflated; a recycled one keeps its view, and both cases
        // get new text and a size in dip of the medium text size divided by density.
        if (convertView == null) {
            LayoutInflater inflater = screen.getLayoutInflater();
            v = inflater.inflate(android.R.layout.simple_list_item_1, parent,
                    false);
        } else {
            v = convertView;
        }
        
        ((TextView) v)
        .setText(((HistoryMsg) screen.historyList.get(position)).getText());
        ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP,AppState.textSizeMedium/AppState.density);
        return v;
    }
}
