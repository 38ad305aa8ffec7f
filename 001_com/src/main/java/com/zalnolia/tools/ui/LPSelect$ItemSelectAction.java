package com.zalnolia.tools.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.zalnolia.tools.utils.Utils;

/**
 * Key or trackball highlight checks the highlighted row and stores its position for OK. Other rows
 * are not unchecked here.
 */
class LPSelect$ItemSelectAction implements AdapterView.OnItemSelectedListener {
    final LPSelect owner;  

    LPSelect$ItemSelectAction(LPSelect lpselect) {
        super();
        owner = lpselect;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
    {
        CheckedTextView textView = (CheckedTextView)view.findViewById(Utils.getResourcesId(owner.getContext(), "checkedTextView", "id"));
        textView.setChecked(true);
        owner.index1 = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
