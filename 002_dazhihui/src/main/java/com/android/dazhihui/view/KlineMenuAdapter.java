package com.android.dazhihui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * K线周期菜单: the rows of the period popup and what a pick does (the screen's menuCallback).
 */
class KlineMenuAdapter extends BaseAdapter {

    final KlineScreen screen;
    private final String[] items;
    private int selectedIndex;

    KlineMenuAdapter(KlineScreen screen, String[] items, int selectedIndex) {
        this.screen = screen;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    /** Marks the row picked. */
    public void selectItem(int position) {
        selectedIndex = position;
    }

    /** Row n is period n + 1 (1 day, 2 week, 3 month, 4 hour). */
    public void applyItem(int position) {
        screen.setPeriod(position + 1);
    }

    /** The title's second line names the period shown. */
    public void refresh() {
        screen.titleView.setTitleInfo(items[selectedIndex]);
    }

    /** The popup closed: the next menu builds it again. */
    public void release() {
        screen.menuPopup = null;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(screen) : (TextView) convertView;
        view.setText(items[position]);
        view.setPadding(20, 12, 20, 12);
        view.setTextColor(position == selectedIndex ? 0xFFFFC000 : 0xFFFFFFFF);
        return view;
    }
}
