/*
 * Builds rows for a horizontally scrolling table from HashMaps keyed by Integer column index.
 * Column 0 fills the fixed item_lock label, and columns 1 and up become tagged cells in the
 * item_content strip, each with its own width from setColumnWidths. setColumnWidths must be called
 * before the first getView, because both paths read columnWidths and totalWidth. onValueChanged
 * stores the horizontal offset that every returned row is scrolled to, so the rows stay aligned.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.widget.OnValueChangedListener;

import java.util.HashMap;
import java.util.List;

public class TableAdapter extends BaseAdapter
    implements OnValueChangedListener
{
    /**
     * Text color for columns 2 and 3; orangeColor below is used for column 1.
     */
    private static final int blueColor = Color.parseColor("#17C6FF");
    private int scrollX;
    /**
     * Sum of the widths of columns 1 and up, set by setColumnWidths; the strip is sized to it.
     */
    private int totalWidth;
    private Context context;
    private int[] columnWidths;
    private int columnMinWidth;
    private int columnCount;
    private int layoutId;
    private LayoutInflater inflater;
    private List items;
    private Paint textPaint;
    private static final int orangeColor = Color.parseColor("#FF9000");



public TableAdapter(Context context, int layoutId, int columnCount, List data) {
        scrollX = 0;
        columnMinWidth = 100;
        this.context = context;
        this.layoutId = layoutId;
        this.columnCount = columnCount;
        items = data;
        inflater = LayoutInflater.from(context);
        textPaint = new Paint();
        textPaint.setTextSize(14F);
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

@Override
public void onValueChanged(int scrollx) {
        scrollX = scrollx;
    }

public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int scrollx;
        TextView cellView;
        if (convertView != null) {
            view = convertView;
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.item_content);
            android.view.ViewGroup.LayoutParams layoutparams1 = linearlayout.getLayoutParams();
            // Reapplied on reuse so a change made through setColumnWidths reaches rows that were
            // built with older widths.
            layoutparams1.width = totalWidth;
            linearlayout.setLayoutParams(layoutparams1);
            android.view.ViewGroup.LayoutParams layoutparams2 = ((TextView)view.findViewById(R.id.item_lock)).getLayoutParams();
            layoutparams2.width = columnWidths[0];
            int column = 1;


            while (column < columnCount) {

                cellView = (TextView)linearlayout.findViewWithTag(column);
                // Each cell is found by its Integer column tag, which was set when the row was
                // first built.
                cellView.setWidth(columnWidths[column]);

                if (((HashMap)items.get(position)).get(column) != null) {
                    String value = (String)((HashMap) items.get(position)).get(column);
                    cellView.setText(value);
                    // Columns 2 and 3 turn blue and column 1 orange. Other columns get the
                    // default color of a fresh cell.
                    switch(column) {
                        case 2:
                        case 3:
                            cellView.setTextColor(blueColor);
                            break;
                        case 1:
                            cellView.setTextColor(orangeColor);
                            break;
                        default:
                            // Restores a fresh cell's default colors so a recycled cell that
                            // showed "--" in white does not keep that color.
                            cellView.setTextColor(new TextView(context).getTextColors());

                    }
                    column++;
                } else {


                    cellView.setText("--");
                    cellView.setTextColor(Color.WHITE);
                    column++;
                }
            }
        } else {
            view = inflater.inflate(layoutId, parent, false);
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.item_content);
            android.view.ViewGroup.LayoutParams layoutparams = linearlayout.getLayoutParams();
            layoutparams.width = totalWidth;
            linearlayout.setLayoutParams(layoutparams);
            TextView textview = (TextView)view.findViewById(R.id.item_lock);
            android.view.ViewGroup.LayoutParams layoutparams3 = textview.getLayoutParams();
            // Column 0 goes in the fixed label, so its width is applied there rather than to the
            // strip.
            layoutparams3.width = columnWidths[0];
            textview.setLayoutParams(layoutparams3);
            scrollx = 1;
            while (scrollx < columnCount) {
                TextView newCell = new TextView(context);
                newCell.setWidth(columnWidths[scrollx]);
                // The tag must be the column index as an Integer, because the reuse path finds
                // cells with findViewWithTag(column).
                newCell.setTag(Integer.valueOf(scrollx));
                newCell.setGravity(Gravity.CENTER);
                newCell.setSingleLine(true);
                newCell.setTextSize(14F);

                if (((HashMap) items.get(position)).get(scrollx) != null) {
                    String value = (String)((HashMap)items.get(position)).get(scrollx);

                    newCell.setText(value);

                    // On first build, columns above 3 keep the new cell's default color.
                    switch(scrollx) {
                        case 2:
                        case 3:

                            newCell.setTextColor(blueColor);
                            break;
                        case 1:
                            newCell.setTextColor(orangeColor);
                        default:
                            break;

                    }
                    scrollx++;
                } else {


                    newCell.setText("--");
                    newCell.setTextColor(Color.WHITE);
                    scrollx++;
                }

            linearlayout.addView(newCell);
            }
        }

        cellView = (TextView)view.findViewById(R.id.item_lock);
        // Column 0 is rewritten on every call, with "--" when the map has no entry for it.
        if (items.get(position) == null || ((HashMap)items.get(position)).get(Integer.valueOf(0)) == null)
            cellView.setText("--");
        else
            cellView.setText((CharSequence)((HashMap)items.get(position)).get(Integer.valueOf(0)));
        // Scrolls the strip to the stored offset so fresh and recycled rows line up with those
        // already shown.
        view.findViewById(R.id.item_content).scrollTo(scrollX, 0);
        return view;
    }

/**
 * Column 0 is left out of the total because it lives in the fixed label, so widths [120, 80, 90,
 * 100] give a totalWidth of 270. The array is kept rather than copied, so later changes to its
 * entries affect cell widths but not totalWidth.
 */
public void setColumnWidths(int[] columnWidths) {
    this.columnWidths = columnWidths;
    totalWidth = 0;
    int i = 1;
    for (int len = columnWidths.length; i < len; i++)
        totalWidth = totalWidth + columnWidths[i];

}

}
