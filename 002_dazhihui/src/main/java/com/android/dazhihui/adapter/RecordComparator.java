package com.android.dazhihui.adapter;

import java.util.Comparator;

import com.android.dazhihui.model.RankItem;

class RecordComparator implements Comparator {

    final OrderRecordAdapter owner;

    RecordComparator(OrderRecordAdapter orderrecordadapter) {
        owner = orderrecordadapter;
    }

    /**
     * Sorts in descending order: values 5 and 9 return 4, which puts 9 before 5.
     */
    public int compareRecords(RankItem rankitem, RankItem rankitem1) {
        return rankitem1.getSortValue() - rankitem.getSortValue();
    }

    public int compare(Object obj, Object obj1) {
        return compareRecords((RankItem)obj, (RankItem)obj1);
    }
}
