/*
 * Base for list adapters backed by an ArrayList; subclasses supply getView and read items,
 * activity and listView. setList swaps the list and notifies observers. Until a list is set, the
 * count is 0 and getItem returns null.
 */
package com.ixdelor.ui.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Activity activity;
    protected ArrayList<T> items;
    protected ListView listView;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    public final ArrayList<T> getList() {
        return items;
    }

    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    public final void setList(ArrayList<T> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
    	return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
}
