/*
 * Builds rows for a horizontally scrolling quote table from a list of HashMaps keyed by Integer
 * column index. Columns 0 and 1 go into two fixed labels, while columns 2 and up become tagged
 * TextViews inside the item_content strip, which is widened to hold them. onValueChanged stores
 * the shared horizontal offset, and getView scrolls every row it returns to it, so fresh and
 * recycled rows stay aligned. Cell text colors come from colorForValue for signed columns or from
 * fixed colors.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.HashMap;
import java.util.List;

public class ColoredTableAdapter  extends BaseAdapter implements com.android.dazhihui.widget.OnValueChangedListener {
    /**
     * Shared by all instances; used for columns 3 and 5.
     */
    private static int highlightColor = Color.parseColor("#ff9c00");

    /**
     * Horizontal offset in pixels last reported through onValueChanged; starts at 0 and is applied
     * to each row at the end of getView.
     */
    private int scrollX;
    /**
     * Width of one scrolling cell: 100 until the constructor scales it by the display density.
     */
    private int columnWidth;
    private Context context;
    private int columnCount;
    private int layoutId;
    private LayoutInflater inflater;
    private List items;
    private boolean enabled;
    private android.content.res.Resources resources;
    private android.view.WindowManager windowManager;
    private android.util.DisplayMetrics metrics;
    private android.view.Display display;



public ColoredTableAdapter(Context context, int layoutId, int columnCount, List items) {
        scrollX = 0;
        columnWidth = 100;
        enabled = false ;
        this.context = context;
        this.layoutId = layoutId;
        this.columnCount = columnCount;
        this.items = items;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        windowManager = (android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Converts the width from dp to pixels; with a density of 1.5 each cell becomes 150 pixels
        // wide.
        columnWidth = (int)(columnWidth * metrics.density);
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

/**
 * Colors a numeric string by sign: "1.5" gives red, "-0.2" gives green, and "0" or any text that
 * does not parse, such as "--", gives white.
 */
private int colorForValue(String value) {
    int color;
    try {
        double colorfulValue = Double.parseDouble(value);
        color = Color.WHITE;

        if (colorfulValue > 0.0D) {
            color = Color.RED;
        } else {
            if (colorfulValue < 0.0D) {
                    color = Color.GREEN;
            }
        }
    } catch (NumberFormatException e) {
        color = Color.WHITE;
    }
    return  color;
}




@Override
public void onValueChanged(int distance) {
        scrollX = distance;
    }

public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A recycled row already holds one cell per column, found again by its Integer tag, so
        // only text and color are rewritten.
        if (convertView != null) {
            view = convertView;
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.item_content);


            for (int column = 2; column < columnCount; column++) {
                TextView tv = (TextView)linearlayout.findViewWithTag(column);
                if (((HashMap)items.get(position)).get(column) != null) {
                    String value = (String)((HashMap)items.get(position)).get(column);
                    tv.setText(value);

                    // Columns 2 and 4 are colored by sign, 3 and 5 get the highlight color, and 6
                    // turns white. Higher columns get the default color of a fresh cell.
                    switch(column) {
                        case 2:
                        case 4:
                            tv.setTextColor(colorForValue(value));
                            break;

                        case 5:
                        case 3:

                            tv.setTextColor(highlightColor);
                            break;
                        case 6:
                            tv.setTextColor(Color.WHITE);
                            break;
                        default:
                            // Resets to a fresh cell's default colors so a recycled cell that
                            // showed "--" in white does not keep that color.
                            tv.setTextColor(new TextView(context).getTextColors());

                    }
                } else {
                    tv.setText("--");
                    tv.setTextColor(Color.WHITE);
                }
            }
        } else {
            view = inflater.inflate(layoutId, parent, false);



            // start building the content for the first time
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.item_content);
            android.view.ViewGroup.LayoutParams layoutparams = linearlayout.getLayoutParams();
            // Sized as columnWidth times columnCount plus 20; with 150-pixel cells and 8 columns
            // the strip is 1220 pixels wide.
            layoutparams.width = columnWidth * columnCount + 20;
            linearlayout.setLayoutParams(layoutparams);



            for(int i=2; i < columnCount; i++) {
                TextView tv = new TextView(context);
                tv.setWidth(columnWidth);
                // The Integer tag is the column index that the recycled path looks up with
                // findViewWithTag; changing it would leave those lookups returning null.
                tv.setTag(i);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);

                tv.setSingleLine(true);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

                if(((HashMap)items.get(position)).get(i) != null) {

                    String value = (String)((HashMap)items.get(position)).get(i);
                    tv.setText(value);

                    // Same coloring as the recycled path, except that columns above 6 keep the new
                    // TextView's default color without an explicit reset.
                    switch(i) {
                        case 2:
                        case 4:
                            tv.setTextColor(colorForValue(value));
                            break;

                        case 5:
                        case 3:

                            tv.setTextColor(highlightColor);
                            break;
                        case 6:
                            tv.setTextColor(Color.WHITE);
                        default:
                            break;
                    }

                } else {
                    tv.setText("--");
                    tv.setTextColor(Color.WHITE);
                }
                linearlayout.addView(tv);
            }

        }

        // Columns 0 and 1 are not in the scrolling strip; they fill the two fixed labels on every
        // call, fresh or recycled.
        TextView tv1 = (TextView) view.findViewById(R.id.item_lock_tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.item_lock_tv2);

        if(items.get(position) == null || ((HashMap)items.get(position)).get(0) == null)
            tv1.setText("--");
        else
            tv1.setText((CharSequence)((HashMap)items.get(position)).get(0));


        if(items.get(position) == null || ((HashMap)items.get(position)).get(1) == null)
            tv2.setText("--");
        else
            tv2.setText((CharSequence)((HashMap)items.get(position)).get(1));

        // Applies the stored offset so a row created or reused after the user scrolled lines up
        // with the rows already on screen.
        view.findViewById(R.id.item_content).scrollTo(scrollX, 0);
        return view;
    }


}
