/*
 * Maps taps on the two chart header images to levels 0 and 1 of the host. This only happens when
 * the host is an InterestLevelScreen, and any other host or view id is ignored.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.view.InterestLevelScreen;

class ChartHeadClickListener
  implements View.OnClickListener
{
  final ChartHeadField headField;

  ChartHeadClickListener(ChartHeadField headField)
  {
    this.headField = headField;
  }
  public void onClick(View view) {
    switch (view.getId())
    {
    case R.id.charthead_iv1:
      if ((this.headField.host instanceof InterestLevelScreen))
        ((InterestLevelScreen)this.headField.host).setLevel(0);
      break;
    case R.id.charthead_iv2:
      if ((this.headField.host instanceof InterestLevelScreen))
        ((InterestLevelScreen)this.headField.host).setLevel(1);
      break;
    }
  }
}
