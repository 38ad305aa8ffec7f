/*
 * Orders RankItems by descending getSortValue: for sort values 5 and 9, compare returns 9 - 5 = 4,
 * so the item with 9 comes first.
 */
package com.android.dazhihui.adapter;

import java.util.Comparator;

import com.android.dazhihui.model.RankItem;

class RecordComparator implements Comparator {

    final OrderRecordAdapter owner;

    RecordComparator(OrderRecordAdapter adapter) {
        owner = adapter;
    }

    public int compareRecords(RankItem record, RankItem other) {
        return other.getSortValue() - record.getSortValue();
    }

    public int compare(Object record, Object other) {
        return compareRecords((RankItem)record, (RankItem)other);
    }
}
