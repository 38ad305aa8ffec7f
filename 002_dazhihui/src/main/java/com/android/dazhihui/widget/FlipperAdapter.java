/*
 * Feeds a Gallery one TextView per entry of the flipper's items array and highlights the entry
 * equal to selectedItem. Text size and minimum width both scale with AppState.screenWidth /
 * AppState.density. FlipperItemClickListener changes selectedItem and calls notifyDataSetChanged,
 * so the highlight moves on the next redraw.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.util.DrawUtils;

class FlipperAdapter extends BaseAdapter
{
  final FlipperCtrlEx flipper;
  private Context context;

  public FlipperAdapter(FlipperCtrlEx flipper, Context context)
  {
    super();
    this.flipper = flipper;
    this.context = context;
  }

  public int getCount() {
    return this.flipper.items.length;
  }

  /**
   * Items are identified only by position, so the boxed position serves as the item.
   */
  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView textView = null;
    // A recycled view is reused as it is. Every property set below is set on each call, so nothing
    // from the item it showed before is left behind.
    if (convertView == null)
      textView = new TextView(this.context);
    else {
      textView = (TextView)convertView;
    }
    textView.getPaint().setFakeBoldText(true);
    textView.setText(this.flipper.items[position]);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppState.screenWidth / AppState.density);
    // Matching is by string equality, so two entries with the same label are both highlighted.
    if (this.flipper.items[position].equals(this.flipper.selectedItem)) {
      textView.setTextColor(-14747649);
      textView.setBackgroundResource(R.drawable.mbg_corner);
    } else {
      textView.setTextColor(-2565928);
      textView.setBackgroundResource(17170445);
    }
    textView.setGravity(Gravity.CENTER);
    // at least eight characters wide, wider if the text needs it
    int i = (int)(AppState.screenWidth / AppState.density) << 3;
    // With screenWidth / density at 20, the minimum width is 160. A label that measures 200 is
    // wider than that, so it gets 200 + 20 = 220.
    if (DrawUtils.textWidth(this.flipper.items[position], (int)(AppState.screenWidth / AppState.density)) > i)
      i = DrawUtils.textWidth(this.flipper.items[position], (int)(AppState.screenWidth / AppState.density)) + (int)(AppState.screenWidth / AppState.density);

    textView.setLayoutParams(new Gallery.LayoutParams(i, Gallery.LayoutParams.MATCH_PARENT));
    return textView;
  }
}
