/*
 * Couples two picker wheels: when the first wheel moves, the second wheel given to the constructor
 * is refilled with the row of cityTable at the new index. Each row of cityTable lists the entries
 * for one first-wheel position, so newValue must be a valid row index. cityTable is held by
 * reference and read at change time.
 */
package com.ixdelor.ui;

import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.specialwidget.OnWheelChangedListener;
import com.ixdelor.ui.specialwidget.WheelView;

final class SpecialShopCityWheelListener implements OnWheelChangedListener {
    private final String[][] cities;
    final BOC_SpecialShop_main_Activity activity;
    private final WheelView wheelView;

    SpecialShopCityWheelListener(BOC_SpecialShop_main_Activity activity, WheelView wheelView, String[][] cityTable) {
        this.activity = activity;
        this.wheelView = wheelView;
        this.cities = cityTable;
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reloads the second wheel from cities[newValue] and resets cityListIndex to 0. The wheel is
        // then placed at that reset index.
        this.wheelView.setAdapter(new ArrayWheelAdapter2<>(this.cities[newValue], (byte) 0));
        // The reset is needed because the old position may lie past the end of the new, shorter
        // row.
        this.activity.cityListIndex = 0;
        this.wheelView.setCurrentItem(this.activity.cityListIndex);
    }
}
