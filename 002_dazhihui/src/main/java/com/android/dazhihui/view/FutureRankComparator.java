/*
 * Orders FutureItem objects by ascending rank for sorting; compare casts both arguments, so any
 * other element type throws ClassCastException.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.model.FutureItem;

import java.util.Comparator;

class FutureRankComparator implements Comparator 
{
    final MyFutruesScreen screen;

    FutureRankComparator(MyFutruesScreen screen) {
        this.screen = screen;
    }

    public int compareByRank(FutureItem o1, FutureItem o2) {
        return o1.getRank() - o2.getRank();
    }
    
    @Override
    public int compare(Object o1, Object o2) {
        return compareByRank((FutureItem) o1, (FutureItem) o2); // 升序
    }
}
