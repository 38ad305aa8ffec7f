/*
 * Couples the first picker wheel to the second: a move to newValue records it as
 * selectedCityIndex, refills the second wheel with dataManager.parsedNestedKeys at newValue and
 * resets cityListIndex to 0, since the old position may not exist in the new row.
 */
package com.ixdelor.ui;

import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.specialwidget.OnWheelChangedListener;
import com.ixdelor.ui.specialwidget.WheelView;

final class SpecialShopProvinceWheelListener implements OnWheelChangedListener {
    final BOC_SpecialShop_main_Activity activity;
    private final WheelView wheelView;

    SpecialShopProvinceWheelListener(BOC_SpecialShop_main_Activity activity, WheelView wheelView) {
        this.activity = activity;
        this.wheelView = wheelView;
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.activity.selectedCityIndex = newValue;
        this.wheelView.setAdapter(new ArrayWheelAdapter2<>(this.activity.dataManager.parsedNestedKeys[newValue], (byte) 0));
        this.activity.cityListIndex = 0;
        this.wheelView.setCurrentItem(this.activity.cityListIndex);
    }
}
