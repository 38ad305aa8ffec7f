/*
 * Caches a city row's TextView so CityListAdapter looks it up once per inflated row.
 */
package com.ixdelor.ui.views;

import android.widget.TextView;

public final class CityViewHolder {
    TextView textView;
    final LPCitySelectView cityView;
    public CityViewHolder(LPCitySelectView cityView){
      this.cityView=cityView;
    }
}
