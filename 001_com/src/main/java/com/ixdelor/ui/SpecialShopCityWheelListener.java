package com.ixdelor.ui;

import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.specialwidget.OnWheelChangedListener;
import com.ixdelor.ui.specialwidget.WheelView;

final class SpecialShopCityWheelListener implements OnWheelChangedListener {
    private final String[][] cities;
    final BOC_SpecialShop_main_Activity activity;
    private final WheelView wheelView;

    SpecialShopCityWheelListener(BOC_SpecialShop_main_Activity activity, WheelView wheelView, String[][] strArr) {
        this.activity = activity;
        this.wheelView = wheelView;
        this.cities = strArr;
    }

    @Override
    public final void onChanged(WheelView wheelView, int i, int i2) {
        // Reloads the second wheel from cities[i2] and resets cityListIndex to 0. The wheel is
        // then placed at that reset index.
        this.wheelView.setAdapter(new ArrayWheelAdapter2<>(this.cities[i2], (byte) 0));
        this.activity.cityListIndex = 0;
        this.wheelView.setCurrentItem(this.activity.cityListIndex);
    }
}
