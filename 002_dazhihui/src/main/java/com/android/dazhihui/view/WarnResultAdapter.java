/*
 * Backs the warning-stock search list with two parallel lists of names and codes, indexed by row.
 * getCount and getItem use the code list, so the name list must be at least as long. getView
 * recycles inflated rows through WarnResultViewHolder and sets both texts at the list text size.
 * setData swaps both lists and refreshes the list.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

import java.util.List;

class WarnResultAdapter extends BaseAdapter {
    private List codes;
    private LayoutInflater inflater;
    private List names;
    final SearchStockWarnScreen screen;

    public WarnResultAdapter(SearchStockWarnScreen searchStockWarnScreen, List nameList, List codeList) {
        this.screen = searchStockWarnScreen;
        this.inflater = LayoutInflater.from(searchStockWarnScreen);
        this.names = nameList;
        this.codes = codeList;
    }

    @SuppressWarnings("unchecked")
	public void setData(List nameList, List codeList) {
        this.names = nameList;
        this.codes = codeList;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.codes.size();
    }

    public Object getItem(int index) {
        return this.codes.get(index);
    }

    public long getItemId(int index) {
        return (long) index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        WarnResultViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.searchstock_warn_listitem, null);
            holder = new WarnResultViewHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.search_warn_listitem_tv1);
            holder.code = (TextView) convertView.findViewById(R.id.search_warn_listitem_tv2);
            convertView.setTag(holder);
        } else {
            holder = (WarnResultViewHolder) convertView.getTag();
        }
        // Elements are cast to CharSequence, so both lists must hold strings or other CharSequence
        // values.
        holder.name.setText((CharSequence) this.names.get(index));
        holder.code.setText((CharSequence) this.codes.get(index));
        // The one-argument setTextSize uses scaled pixels, so here a size such as 30 / 1.5 = 20 is
        // read as sp, not dip as in SearchResultAdapter.
        holder.name.setTextSize(AppState.listTextSize / AppState.density);
        holder.code.setTextSize(AppState.listTextSize / AppState.density);
        return convertView;
    }
}
