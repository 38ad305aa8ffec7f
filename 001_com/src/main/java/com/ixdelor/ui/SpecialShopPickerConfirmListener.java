package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.specialwidget.WheelView;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

/**
 * Confirm button for the two-wheel picker. Type 1 sets city and district, type 3 sets shop type
 * and subtype, and any other type only closes the popup.
 */
final class SpecialShopPickerConfirmListener implements View.OnClickListener {
    final private String[] names;
    final private String[][] areas;
    final private HashMap map1;
    final private HashMap map2;
    final BOC_SpecialShop_main_Activity activity;
    final private WheelView provinceWheel;
    private final WheelView cityWheel;
    final private int type;

    SpecialShopPickerConfirmListener(BOC_SpecialShop_main_Activity activity, WheelView wheelView, WheelView wheelView2, int i, String[] strArr, String[][] strArr2, HashMap hashMap, HashMap hashMap2) {
        this.activity = activity;
        this.provinceWheel = wheelView;
        this.cityWheel = wheelView2;
        this.type = i;
        this.names = strArr;
        this.areas = strArr2;
        this.map1 = hashMap;
        this.map2 = hashMap2;
    }

    @Override
    public final void onClick(View view) {
        String str;
        String obj;
        int currentItem = this.provinceWheel.getCurrentItem();
        int currentItem2 = this.cityWheel.getCurrentItem();
        switch (this.type) {
            case 1:
                AppContext.nearbyMode = false;
                this.activity.defaultRadius = currentItem;
                this.activity.cityListIndex = currentItem2;
                str = this.names[currentItem];
                // Choosing the all entry clears both city and district. Otherwise the district is
                // areas[first][second], so both indexes must be in range.
                if (str == null || !this.activity.getString(R.string.all).equals(str)) {
                    obj = this.areas[currentItem][currentItem2];
                } else {
                    obj = "";
                    str = "";
                }
                // The all1 district entry is stored as an empty string.
                if (obj != null && this.activity.getString(R.string.all1).equals(obj)) {
                    obj = "";
                }
                if ("".equals(obj) && "".equals(str)) {
                    this.activity.getString(R.string.all);
                }
                this.activity.cityValue = str;
                this.activity.distValue = obj;
                // This district label is also stored as empty before the values are saved.
                if (this.activity.distValue.equals("\u6240\u6709")) {
                    this.activity.distValue = "";
                }
                Utils.printOutToConsole(this.activity.cityValue + "     " + this.activity.distValue);
                // City, district and selectedCityIndex are saved under the activity's keys so they
                // can be read back later.
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.cityValueKey, this.activity.cityValue);
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.distValueKey, this.activity.distValue);
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.bigCityIndexKey, String.valueOf(this.activity.selectedCityIndex));
                // Empty values show a fixed label instead of blank text.
                if (!this.activity.cityValue.equals("")) {
                    this.activity.cityView.setText(this.activity.cityValue);
                } else {
                    this.activity.cityView.setText("\u6240\u6709\u5730\u533a");
                }
                if (!this.activity.distValue.equals("")) {
                    this.activity.districtView.setText(this.activity.distValue);
                } else {
                    this.activity.districtView.setText(this.activity.getText(R.string.merchant_all_dist));
                }
                if (this.activity.popupWindow.isShowing()) {
                    this.activity.popupWindow.dismiss();
                    return;
                }
                return;
            case 3:
                this.activity.typeIndex = currentItem;
                this.activity.distIndex = currentItem2;
                // A type with no subtypes has its code in map1. Otherwise the code comes from
                // map2[type][subtype], and a missing map2 entry throws.
                if (this.map1.get(Integer.valueOf(currentItem)) != null) {
                    obj = (String) this.map1.get(Integer.valueOf(currentItem));
                } else {
                    obj = (String) ((HashMap) this.map2.get(Integer.valueOf(currentItem))).get(Integer.valueOf(currentItem2));
                }
                // The label is the type name unless a real subtype is chosen. A subtype equal to
                // the fixed all-label also falls back to the type name.
                if (this.map1.get(currentItem) != null) {
                    str = this.names[currentItem];
                } else if ("\u6240\u6709".equals(this.areas[currentItem][currentItem2])) {
                    str = this.names[currentItem];
                } else {
                    str = this.areas[currentItem][currentItem2];
                }
                this.activity.typeValue = obj;
                // While refreshing, the choice is not saved. The saved type keys are cleared, and
                // a nearby query runs right away.
                if (!this.activity.refreshing) {
                    this.activity.typeView.setText(str);
                    Utils.printOutToConsole(str + "   " + this.activity.typeValue);
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeNameKey, str);
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeValueKey, this.activity.typeValue);
                }
                this.activity.typeName = str;
                if (this.activity.refreshing) {
                    AppContext.nearbyMode = true;
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeNameKey, "");
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeValueKey, "");
                    if (this.activity.loadingDialog != null && !this.activity.loadingDialog.isShowing()) {
                        this.activity.loadingDialog.show();
                    }
                    this.activity.dataManager.distanceIndex = 1;
                    this.activity.locateAndReloadShops();
                    // Cleared here so the next confirm goes back to saving without querying.
                    this.activity.refreshing = false;
                    if (this.activity.popupWindow.isShowing()) {
                        this.activity.popupWindow.dismiss();
                        return;
                    }
                    return;
                }
                break;
        }
        if (this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}
