/*
 * Reports the tapped position, wrapped into the range of items, to the flipper's listener. It then
 * stores the tapped label as selectedItem and refreshes the adapter so the highlight follows the
 * tap.
 */
package com.android.dazhihui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FlipperItemClickListener
  implements AdapterView.OnItemClickListener
{
  final FlipperCtrlEx flipper;

  FlipperItemClickListener(FlipperCtrlEx flipper)
  {
    this.flipper = flipper;
  }
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The modulo wraps the position, so position 7 with 5 items reports index 2.
    int i = position % this.flipper.items.length;
    this.flipper.listener.onIndexSelected(i);
    // The listener is called even when view is null, but the selection only changes when a view is
    // given.
    if (view != null) {
      this.flipper.selectedItem = ((TextView)view).getText().toString();
      this.flipper.adapter.notifyDataSetChanged();
    }
  }
}
