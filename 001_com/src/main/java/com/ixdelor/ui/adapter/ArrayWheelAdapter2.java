package com.ixdelor.ui.adapter;

/**
 * The simpliest adapter of wheel.
 *
 * @param <T> the element type
 */
public final class ArrayWheelAdapter2<T> implements WheelAdapter {

    // items
    private T items[];

    // current value
    private int currentIndex = -1;

    /**
     * Constructor
     *
     * @param items the items
     */
    private ArrayWheelAdapter2(T items[]) {
        this.items = items;
        // currentIndex starts at -1, and nothing in this class changes it.
        currentIndex = -1;
    }

    /**
     * The byte argument only exposes the private constructor, and its value is ignored.
     */
    public ArrayWheelAdapter2(T items[], byte unused) {
        this(items);
    }

    public int getItemCount() {
        return items.length;
    }

    public String getItemText(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

}
