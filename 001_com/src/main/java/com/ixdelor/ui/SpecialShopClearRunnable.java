/*
 * Opens the type picker in refresh mode: sets pickerMode to 3 and refreshing to true, which makes
 * a type-3 confirm in SpecialShopPickerConfirmListener clear the stored type and reload instead of
 * saving, then fills the picker from the data manager's code tables and shows the popup.
 */
package com.ixdelor.ui;

final class SpecialShopClearRunnable implements Runnable {
    final SpecialShopItemClickListener parent;

    SpecialShopClearRunnable(SpecialShopItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.pickerMode = 3;
        this.parent.activity.refreshing = true;
        this.parent.activity.showPickerDialog(this.parent.activity.dataManager.codeKeys, this.parent.activity.dataManager.codeNestedKeys, this.parent.activity.dataManager.codeValues, this.parent.activity.dataManager.codeNestedValues, this.parent.activity.pickerMode, "");
        this.parent.activity.showPickerPopup();
    }
}
