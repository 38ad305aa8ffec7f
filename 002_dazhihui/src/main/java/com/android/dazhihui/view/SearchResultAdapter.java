/*
 * Backs the stock search list with three parallel arrays of names, codes and added flags, all
 * indexed by row. getCount uses the names array, so the other two must be at least as long.
 * getView binds a row and recycles inflated views through ResultViewHolder. It shows either the
 * add button or an already-added status, and attaches an AddStockClickListener that can set the
 * row's flag. setData swaps all three arrays together and refreshes the list.
 */
package com.android.dazhihui.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

class SearchResultAdapter extends BaseAdapter {
    /**
     * Package-visible so AddStockClickListener can mark a row true after a successful add; it
     * holds the caller's array itself, not a copy.
     */
    boolean[] added;
    private String[] codes;
    private LayoutInflater inflater;
    private String[] names;
    final SearchStockScreen screen;

    public SearchResultAdapter(SearchStockScreen searchStockScreen, String[] nameArray, String[] codeArray, boolean[] addedFlags) {
        this.screen = searchStockScreen;
        this.names = nameArray;
        this.codes = codeArray;
        this.added = addedFlags;
        this.inflater = LayoutInflater.from(searchStockScreen);
    }

    public void setData(String[] nameArray, String[] codeArray, boolean[] addedFlags) {
        this.names = nameArray;
        this.codes = codeArray;
        this.added = addedFlags;
        // Both notifications are sent; the invalidated call tells the AdapterView that the
        // previous data set is no longer valid.
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return this.names.length;
    }

    public Object getItem(int index) {
        return this.names[index];
    }

    public long getItemId(int index) {
        return (long) index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so the inflater applies no layout parameters
            // from a parent.
            convertView = this.inflater.inflate(R.layout.listview_ele_4, null);
            holder = new ResultViewHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.listele4_tx01);
            holder.code = (TextView) convertView.findViewById(R.id.listele4_tx02);
            holder.status = (TextView) convertView.findViewById(R.id.listele4_tx03);
            holder.addButton = (ImageView) convertView.findViewById(R.id.listele4_add);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder stored in its tag when it was first inflated.
            holder = (ResultViewHolder) convertView.getTag();
        }
        holder.name.setText(this.names[index]);
        holder.code.setText(this.codes[index]);
        // Dividing by density gives the size in dips, for example 30 / 1.5 = 20.
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.listTextSize / AppState.density);
        holder.code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.listTextSize / AppState.density);
        // A row already added shows the status text in place of the add button.
        if (this.added[index]) {
            holder.addButton.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(this.screen.getString(R.string.alreadyadd));
            holder.status.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.smallTextSize / AppState.density);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind, so a recycled row's button always refers to
        // its current index.
        holder.addButton.setOnClickListener(new AddStockClickListener(this, index));
        return convertView;
    }
}
