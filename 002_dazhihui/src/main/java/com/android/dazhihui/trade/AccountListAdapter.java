package com.android.dazhihui.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the remove-account list: the entrust name above, the account below.
 */
class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;
    private final String[] accounts;

    AccountListAdapter(Context context, String[] names, String[] accounts) {
        this.context = context;
        this.names = names;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return accounts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(names[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(accounts[position]);
        return convertView;
    }
}
