/*
 * Confirm button for a two-wheel picker popup; the pickerType given at construction chooses what
 * the two wheel positions mean. Type 1 is the area picker: the first wheel picks a name from
 * nameList and the second an entry from subNameTable, which become cityValue and distValue, are
 * persisted through PackageManagerAndroid.ANDROIDDB and are shown in the city and district views.
 * Type 3 is the shop-type picker: the positions pick a code from codeMap or subCodeMap and a
 * label, which are saved, or, when activity.refreshing is set, cleared from storage before a
 * nearby reload. Any other type only closes the popup.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.specialwidget.WheelView;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

final class SpecialShopPickerConfirmListener implements View.OnClickListener {
    final private String[] names;
    /**
     * Second-wheel labels, one row per first-wheel index, read as areas[first][second].
     */
    final private String[][] areas;
    /**
     * Maps a first-wheel index (Integer key) to a code string for types that have no subtypes.
     */
    final private HashMap codes;
    /**
     * Maps a first-wheel index to a map from second-wheel index to code string.
     */
    final private HashMap subCodes;
    final BOC_SpecialShop_main_Activity activity;
    final private WheelView provinceWheel;
    private final WheelView cityWheel;
    final private int type;

    SpecialShopPickerConfirmListener(BOC_SpecialShop_main_Activity activity, WheelView firstWheel, WheelView secondWheel, int pickerType, String[] nameList, String[][] subNameTable, HashMap codeMap, HashMap subCodeMap) {
        this.activity = activity;
        this.provinceWheel = firstWheel;
        this.cityWheel = secondWheel;
        this.type = pickerType;
        this.names = nameList;
        this.areas = subNameTable;
        this.codes = codeMap;
        this.subCodes = subCodeMap;
    }

    @Override
    public final void onClick(View view) {
        String label;
        String value;
        int firstIndex = this.provinceWheel.getCurrentItem();
        int secondIndex = this.cityWheel.getCurrentItem();
        switch (this.type) {
            case 1:
                AppContext.nearbyMode = false;
                this.activity.defaultRadius = firstIndex;
                this.activity.cityListIndex = secondIndex;
                label = this.names[firstIndex];
                // A first-wheel name equal to R.string.all empties both label and value; a null
                // name falls through to the areas lookup.
                if (label == null || !this.activity.getString(R.string.all).equals(label)) {
                    value = this.areas[firstIndex][secondIndex];
                } else {
                    value = "";
                    label = "";
                }
                // A second-wheel entry equal to R.string.all1 also empties the district value.
                if (value != null && this.activity.getString(R.string.all1).equals(value)) {
                    value = "";
                }
                if ("".equals(value) && "".equals(label)) {
                    this.activity.getString(R.string.all);
                }
                this.activity.cityValue = label;
                this.activity.distValue = value;
                // A district equal to the same fixed literal checked in the type case is stored
                // empty too; distValue must be non-null here because equals is called on it.
                if (this.activity.distValue.equals("\u6240\u6709")) {
                    this.activity.distValue = "";
                }
                Utils.printOutToConsole(this.activity.cityValue + "     " + this.activity.distValue);
                // selectedCityIndex is stored here but set by SpecialShopProvinceWheelListener
                // when the first wheel moves, not by this confirm.
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.cityValueKey, this.activity.cityValue);
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.distValueKey, this.activity.distValue);
                PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.bigCityIndexKey, String.valueOf(this.activity.selectedCityIndex));
                // Empty city or district values show fixed fallback texts instead of a blank view.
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
                // Type 1 always returns here, so it closes the popup itself instead of reaching
                // the shared dismiss at the end.
                if (this.activity.popupWindow.isShowing()) {
                    this.activity.popupWindow.dismiss();
                    return;
                }
                return;
            case 3:
                this.activity.typeIndex = firstIndex;
                this.activity.distIndex = secondIndex;
                // A type with no subtypes has its code in codes. Otherwise the code comes from
                // subCodes[type][subtype], and a missing subCodes entry throws.
                if (this.codes.get(Integer.valueOf(firstIndex)) != null) {
                    value = (String) this.codes.get(Integer.valueOf(firstIndex));
                } else {
                    value = (String) ((HashMap) this.subCodes.get(Integer.valueOf(firstIndex))).get(Integer.valueOf(secondIndex));
                }
                // The label is the type name when the type is in codes or when the subtype entry
                // equals the fixed literal, otherwise the subtype name. Example: codes has no key
                // 2 and areas[2][1] is other text, so the label is areas[2][1] and the code is
                // subCodes[2][1].
                if (this.codes.get(firstIndex) != null) {
                    label = this.names[firstIndex];
                } else if ("\u6240\u6709".equals(this.areas[firstIndex][secondIndex])) {
                    label = this.names[firstIndex];
                } else {
                    label = this.areas[firstIndex][secondIndex];
                }
                this.activity.typeValue = value;
                // Without refresh, the chosen type is shown and saved as the persistent choice.
                if (!this.activity.refreshing) {
                    this.activity.typeView.setText(label);
                    Utils.printOutToConsole(label + "   " + this.activity.typeValue);
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeNameKey, label);
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeValueKey, this.activity.typeValue);
                }
                this.activity.typeName = label;
                // Refresh path entered through SpecialShopClearRunnable: the activity fields keep
                // the new type for the reload, while storage gets empty strings, so the choice is
                // not kept. The loading dialog is shown only if it exists and is hidden.
                if (this.activity.refreshing) {
                    AppContext.nearbyMode = true;
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeNameKey, "");
                    PackageManagerAndroid.ANDROIDDB.save(BOC_SpecialShop_main_Activity.typeValueKey, "");
                    if (this.activity.loadingDialog != null && !this.activity.loadingDialog.isShowing()) {
                        this.activity.loadingDialog.show();
                    }
                    this.activity.dataManager.distanceIndex = 1;
                    this.activity.locateAndReloadShops();
                    // Cleared so that the next confirm takes the save path.
                    this.activity.refreshing = false;
                    if (this.activity.popupWindow.isShowing()) {
                        this.activity.popupWindow.dismiss();
                        return;
                    }
                    return;
                }
                break;
        }
        // Reached by type 3 without refresh and by any type other than 1 or 3.
        if (this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}
