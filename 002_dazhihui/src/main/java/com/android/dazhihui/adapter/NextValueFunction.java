/*
 * Returns section titles in position order: each call ignores its arguments, looks up the title
 * whose start equals the binder's index, then advances index; with starts [0, 3] and titles [A,
 * B], calls yield A, null, null, B.
 */
package com.android.dazhihui.adapter;

class NextValueFunction implements lib.section.adapter.core.PairFunction {

    final AdapterBinder owner;

    NextValueFunction(AdapterBinder adapterbinder) {
        owner = adapterbinder;
    }

    @Override
    public Object next(Object previous, Object current) {
    	String s = null;
        int i = 0;
        do {
            if (i >= owner.keys.size()) {
                break;
            }
            if (owner.index == ((Integer)owner.keys.get(i)).intValue()) {
                s = (String)owner.values.get(i);
                break;
            }
            i++;
        } while (true);
        owner.index = 1 + owner.index;
        return s;
    }

   
}
