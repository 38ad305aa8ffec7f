/*
 * Feeds the owning PopupMenu's items and selectedIndex to its ListView, reading the menu's current
 * list on every call, so a replaced list shows after refresh.
 */
package com.android.dazhihui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class PopupMenuAdapter extends BaseAdapter {
    final PopupMenu menu;

    public PopupMenuAdapter(PopupMenu menu) {
        this.menu = menu;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.menu.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.menu.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        // A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated and tagged.
        if (convertView != null && (convertView == null || convertView.getTag() != null)) {
            holder = (MenuItemHolder) convertView.getTag();
        } else {
            holder = new MenuItemHolder(this);
            convertView = this.menu.inflater.inflate(R.layout.menu_list_listview_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.menu_list_item_text);
            convertView.setTag(holder);
        }
        // Guards against a list shorter than the count the ListView asked with; such a row keeps
        // its old text.
        if (position < this.menu.items.size()) {
            holder.textView.setText((CharSequence) this.menu.items.get(position));
            // Only the row whose position equals selectedIndex is marked selected, so the default
            // of -1 marks none.
            holder.textView.setSelected(position == this.menu.selectedIndex);
        }
        convertView.setTag(holder);
        return convertView;
    }
}
