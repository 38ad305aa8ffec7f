package com.zalnolia.tools.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.zalnolia.tools.utils.Utils;

/**
 * Single choice in the list dialog. Visible rows are unchecked, the tapped row is checked, and its
 * position is stored in index1 for OK.
 */
class LPSelect$ItemClickAcion implements AdapterView.OnItemClickListener {
    final LPSelect owner;

    LPSelect$ItemClickAcion(LPSelect lpselect) {
        super();
        owner = lpselect;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int resId = Utils.getResourcesId(owner.getContext(), "checkedTextView", "id");
        for (int i = 0; i < parent.getCount(); i++)
        {
            // getChildAt covers only attached rows, and positions past them return null.
            View vi  = parent.getChildAt(i);
            if (vi == null)
            {
                continue;
            }

            CheckedTextView self = (CheckedTextView) vi.findViewById(resId);
            self.setChecked(false);
        }

        CheckedTextView tv = (CheckedTextView) view.findViewById(resId);
        tv.setChecked(true);
        owner.index1 = position;
    }
}
