/*
 * Caches the four text views of one row inflated by ElementTableAdapter, so a recycled row does
 * not look them up again.
 */
package com.android.dazhihui.view;

import android.widget.TextView;

class ElementRowHolder {
    final private ElementTableAdapter adapter;
    TextView column1;
    TextView column2;
    TextView column3;
    TextView column4;

    public ElementRowHolder(ElementTableAdapter adapter){
        this.adapter = adapter;
    }
}
