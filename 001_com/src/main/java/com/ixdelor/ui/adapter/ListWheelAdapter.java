/*
 * Wheel adapter over a ProductItem list whose text is an account number. getItemText casts each
 * item to AccountItem, so the list must hold AccountItem instances. Out-of-range indexes give
 * null, and the current index stays -1.
 */
package com.ixdelor.ui.adapter;

import com.ixdelor.model.AccountItem;
import com.ixdelor.model.ProductItem;

import java.util.List;

/**
 * The simpliest adapter of wheel.
 */
public final class ListWheelAdapter implements WheelAdapter {

    // items
    private List<ProductItem> items;

    // current value
    private int currentIndex = -1;

    /**
     * Constructor
     *
     * @param items the items
     */
    private ListWheelAdapter(List<ProductItem> items) {
        this.items = items;
        currentIndex = -1;
    }

    /**
     * The byte argument is ignored; it only selects this public constructor.
     */
    public ListWheelAdapter(List<ProductItem> items, byte unused) {
        this(items);
    }

    public int getItemCount() {
        return items.size();
    }

    public String getItemText(int index) {
        if (index >= 0 && index < items.size()) {
            AccountItem accountItem = (AccountItem) items.get(index);
            return accountItem.getAccountNo();
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

}
