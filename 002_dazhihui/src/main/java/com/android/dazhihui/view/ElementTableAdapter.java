/*
 * Feeds a list view with rows of three or four text columns, each row drawn in its own colour from
 * a parallel colour array. setData filters the input into two lists, colors and rows, that always
 * grow together, so index i in both refers to the same row; getView reads both lists by position.
 * Rows with four or more entries get resized columns in the small text size, while shorter rows
 * restore column 2's inflated layout and hide column 4. setData does not call notifyDataSetChanged
 * itself.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

import java.util.ArrayList;

class ElementTableAdapter extends BaseAdapter{
    final MinuteScreen screen;
    private ArrayList colors = new ArrayList();
    private ArrayList rows = new ArrayList();
    private LayoutInflater inflater;
    
    public ElementTableAdapter(MinuteScreen screen) {
        super();
        this.screen = screen;
        inflater = LayoutInflater.from(screen);
    }
    
    // keeps only the rows whose second column is not empty
    public void setData(String[][] data, int[] colors){ 
        // Both lists are cleared together so old rows never mix with new ones; colors is indexed
        // by the same i as data, so it needs an entry for every kept row.
        this.colors.clear();
        rows.clear();
        for (int i = 0; i < data.length; i++) {
            // Example: rows whose second entries are "a", "" and "b" keep rows 0 and 2, which
            // become positions 0 and 1; every row needs at least two entries, and a null second
            // entry throws.
            if (data[i][1].length() != 0) {
                this.colors.add(Integer.valueOf(colors[i]));
                rows.add(data[i]);
            }
        }
    }

    @Override
    public int getCount() {
        
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(rows==null){
            return null;
        }
        ElementRowHolder holder;
        // Only a freshly inflated row looks up its views; a recycled convertView brings its holder
        // back through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_ele_3, null);
            holder = new ElementRowHolder(this);
            holder.column1 = (TextView) convertView.findViewById(R.id.listele3_tx01);
            holder.column2 = (TextView) convertView.findViewById(R.id.listele3_tx02);
            holder.column3 = (TextView) convertView.findViewById(R.id.listele3_tx03);
            holder.column4 = (TextView) convertView.findViewById(R.id.listele3_tx04);
            // remember the inflated layout of column 2 for three-entry rows
            holder.column2.setTag(holder.column2.getLayoutParams());
            convertView.setTag(holder);
        } else {
            holder = (ElementRowHolder) convertView.getTag();
        }

        // Every call resets size and colour to the medium size, so a recycled view that last
        // showed a four-entry row in the small size is corrected; sizes are divided by
        // AppState.density because setTextSize takes a scaled unit, not pixels.
        convertView.setVisibility(View.VISIBLE);
        //字体和颜色大小
        holder.column1.setTextSize(AppState.textSizeMedium/AppState.density);
        holder.column1.setTextColor(((Integer)colors.get(position)).intValue());
        holder.column2.setTextSize(AppState.textSizeMedium/AppState.density);
        holder.column2.setTextColor(((Integer)colors.get(position)).intValue());
        holder.column3.setTextSize(AppState.textSizeMedium/AppState.density);
        holder.column3.setTextColor(((Integer)colors.get(position)).intValue());
        // Default column 1 size is one third of AppState.columnWidth wide and twice the medium
        // text size tall; four-entry rows replace it below.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(AppState.columnWidth/3,AppState.textSizeMedium*2);

        // Entries 0 to 2 are always shown, so every row needs at least three entries.
        String[] row = (String[]) rows.get(position);

        // Four-entry rows make column 1 three medium text sizes wide and columns 2 and 4 five
        // wide; because column 2's params are overwritten here, the else branch must restore them
        // when this view is later reused for a shorter row.
        if (row.length >= 4) {
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(AppState.textSizeMedium*5,AppState.textSizeMedium*2);
            p = new LinearLayout.LayoutParams(AppState.textSizeMedium*3,AppState.textSizeMedium*2);

            holder.column2.setLayoutParams(p2);

            holder.column4.setVisibility(View.VISIBLE);
            //字体和颜色大小
            holder.column4.setTextSize(AppState.textSizeSmall/AppState.density);
            holder.column4.setTextColor(((Integer)colors.get(position)).intValue());
            holder.column4.setText(row[3]);
            holder.column4.setLayoutParams(p2);

            holder.column1.setTextSize(AppState.textSizeSmall/AppState.density);
            holder.column2.setTextSize(AppState.textSizeSmall/AppState.density);
            holder.column3.setTextSize(AppState.textSizeSmall/AppState.density);
        } else {
            // Puts back the layout saved in the tag at inflation, undoing p2 left by a four-entry
            // row this view may have shown before.
            holder.column2.setLayoutParams((ViewGroup.LayoutParams) holder.column2.getTag());
            holder.column4.setVisibility(View.GONE);
        }

        // p is applied in both branches, so column 1 always gets the width that matches the
        // current row.
        holder.column1.setLayoutParams(p);
        holder.column1.setText(row[0]);
        holder.column2.setText(row[1]);
        holder.column3.setText(row[2]);
        return convertView;
    }
}
