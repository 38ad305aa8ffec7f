package com.ixdelor.ui.adapter;

/**
 * Both shown implementations return null for an index outside 0 to count-1 instead of throwing.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of items
     */
    public int getItemCount();

    /**
     * Gets a string item by it's index
     *
     * @param index the item index
     * @return the item or null
     */
    public String getItemText(int index);

    /**
     * Gets the current index
     *
     * @return the current index
     */
    public int getCurrentIndex();
}
