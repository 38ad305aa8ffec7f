/*
 * Click handler that turns taps on option views into a selected index on the MenuItemView it
 * holds, and sends taps on moreCont or btnMoreNews to the NewsList screen. Each option id maps to
 * a fixed index from 0 to 3. When that index differs from the stored selectedIndex, the handler
 * writes it, calls refreshSelection, then passes menuId and the new index to menuChangeListener.
 * All selection state lives in MenuItemView's fields, which this class reads and writes directly;
 * it keeps none of its own.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.view.NewsList;

/**
 * One instance can serve every option view of a menu because only the clicked view's id is
 * examined.
 */
class MenuItemClickListener implements View.OnClickListener {
    /**
     * Target whose screen, selectedIndex, menuId and menuChangeListener fields are read or updated
     * on each click.
     */
    final MenuItemView menuItemView;

    MenuItemClickListener(MenuItemView menuItemView) {
        this.menuItemView = menuItemView;
    }

    @Override
    public void onClick(View v) {
        // Every branch returns at once, so one click triggers at most one action.
        switch (v.getId()) {
            // Both ids open the NewsList screen; no selection state changes.
            case R.id.moreCont:
            case R.id.btnMoreNews:
                this.menuItemView.screen.startScreen(NewsList.class);
                return;
            // Same pattern for every option: a tap on the option already selected does nothing, so
            // neither refreshSelection nor the listener runs again. Example: with selectedIndex 2,
            // a tap on menu_ty1 sets it to 0, refreshes, then calls onOptionSelected(menuId, 0); a
            // second tap is ignored.
            case R.id.menu_ty1:
                // The index is stored before refreshSelection so the refresh sees the new value.
                if (this.menuItemView.selectedIndex != 0) {
                    this.menuItemView.selectedIndex = 0;
                    this.menuItemView.refreshSelection();
                    // With no listener set, the tap still changes selectedIndex and refreshes;
                    // only the callback is skipped.
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Second option of this set, index 1.
            case R.id.menu_ty2:
                if (this.menuItemView.selectedIndex != 1) {
                    this.menuItemView.selectedIndex = 1;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Third option, index 2.
            case R.id.menu_ty3:
                if (this.menuItemView.selectedIndex != 2) {
                    this.menuItemView.selectedIndex = 2;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Fourth option, index 3.
            case R.id.menu_ty4:
                if (this.menuItemView.selectedIndex != 3) {
                    this.menuItemView.selectedIndex = 3;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // The menu_ty11 to menu_ty24 ids reuse indices 0 to 3 in the same order; the callback
            // gets only menuId and the index, so equal positions in different sets look the same
            // to it.
            case R.id.menu_ty11:
                if (this.menuItemView.selectedIndex != 0) {
                    this.menuItemView.selectedIndex = 0;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Index 1 of the second set.
            case R.id.menu_ty22:
                if (this.menuItemView.selectedIndex != 1) {
                    this.menuItemView.selectedIndex = 1;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Index 2 of the second set.
            case R.id.menu_ty23:
                if (this.menuItemView.selectedIndex != 2) {
                    this.menuItemView.selectedIndex = 2;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Index 3 of the second set.
            case R.id.menu_ty24:
                if (this.menuItemView.selectedIndex != 3) {
                    this.menuItemView.selectedIndex = 3;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // The menu_ty31 set has only three ids, so a menu built from it reports indices 0 to 2
            // and never 3.
            case R.id.menu_ty31:
                if (this.menuItemView.selectedIndex != 0) {
                    this.menuItemView.selectedIndex = 0;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            case R.id.menu_ty32:
                if (this.menuItemView.selectedIndex != 1) {
                    this.menuItemView.selectedIndex = 1;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            case R.id.menu_ty33:
                if (this.menuItemView.selectedIndex != 2) {
                    this.menuItemView.selectedIndex = 2;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // The menu_ty41 set again covers indices 0 to 3.
            case R.id.menu_ty41:
                if (this.menuItemView.selectedIndex != 0) {
                    this.menuItemView.selectedIndex = 0;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            case R.id.menu_ty42:
                if (this.menuItemView.selectedIndex != 1) {
                    this.menuItemView.selectedIndex = 1;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            case R.id.menu_ty43:
                if (this.menuItemView.selectedIndex != 2) {
                    this.menuItemView.selectedIndex = 2;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            case R.id.menu_ty44:
                if (this.menuItemView.selectedIndex != 3) {
                    this.menuItemView.selectedIndex = 3;
                    this.menuItemView.refreshSelection();
                    if (this.menuItemView.menuChangeListener != null) {
                        this.menuItemView.menuChangeListener.onOptionSelected(this.menuItemView.menuId, this.menuItemView.selectedIndex);
                        return;
                    }
                    return;
                }
                return;
            // Any other id that reaches this listener is ignored.
            default:
                return;
        }
    }
}
