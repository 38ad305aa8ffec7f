/*
 * Wraps a NewsListAdapter in a SectionHeaderAdapter and shares that adapter's section start
 * positions and titles with a NextValueFunction through the package-visible keys, values and index
 * fields.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public class AdapterBinder {

    private NewsListAdapter adapter;
    List keys;
    List values;
    int index;


public AdapterBinder() {
        index = 0;
    }

    public lib.section.adapter.core.ListAdapterWrapper bind(BaseAdapter baseadapter, Context context) {
        lib.section.adapter.core.PairFunction nextvaluefunction;
        adapter = (NewsListAdapter)baseadapter;
        keys = adapter.getSectionStarts();
        values = adapter.getSectionTitles();
        index = 0;
        nextvaluefunction = new NextValueFunction(this);
        return new SectionHeaderAdapter(this, baseadapter, nextvaluefunction, context);
    }

/**
 * Rewinds the cursor to the first position and rereads both lists from the bound adapter, so
 * titles line up again after the data changes; before bind it only zeroes index.
 */
public void reset() {
        index = 0;
        if (adapter != null) {
            keys = adapter.getSectionStarts();
            values = adapter.getSectionTitles();
        }
    }
}
