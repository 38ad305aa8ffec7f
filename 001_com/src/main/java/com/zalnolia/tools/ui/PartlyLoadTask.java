/*
 * UI-thread step after ThrowPageTask has parsed a page: it moves the parsed content in
 * ComponentCopy.COMPONENTPARTLY into the owning component. It then resets the owner's layout
 * extents, re-moulds every child, and clears throwPageIsWork_ so another page can load.
 */
package com.zalnolia.tools.ui;

import java.util.ArrayList;
import java.util.List;

class PartlyLoadTask implements Runnable {

    private final ThrowPageTask contain;

    PartlyLoadTask(ThrowPageTask contain) {
        this.contain = contain;
    }

    @Override
    public void run() {
        Component owner = contain.contain;
        if (ComponentCopy.COMPONENTPARTLY instanceof LPLayout) {
            // The children are collected before removeAllViews, because that call detaches them
            // and changes the child count being indexed.
            List<Component> childs = new ArrayList<Component>(2);
            LPLayout layout = (LPLayout) ComponentCopy.COMPONENTPARTLY;
            owner.setPropertyByName("nextUrl", layout.getPropertyByName("nextUrl"));
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                childs.add(layout.getChildAt(i));
            }
            layout.removeAllViews();
            // When a table has no nextUrl left, its last child tagged "loading" is removed before
            // the new rows are appended.
            if (owner.getTag().equalsIgnoreCase("table")
                    && owner.getPropertyByName("nextUrl").equals("")
                    && owner.getChildAt(owner.getChildCount() - 1).getTag()
                    .equalsIgnoreCase("loading")) {
                owner.removeView(owner.getChildAt(owner.getChildCount() - 1));
            }

            count = childs.size();
            for (int i = 0; i < count; i++) {
                owner.addView(childs.get(i));
            }
            ComponentCopy.COMPONENTPARTLY = null;
        } else {
            // A non-layout result is added as a single child, and COMPONENTPARTLY is left set.
            owner.addView(ComponentCopy.COMPONENTPARTLY);
        }
        // Zeroing these extents lets the following mouldAndLayout calls measure the children again
        // from the top.
        owner.hSelfMax_ = 0;
        owner.xSelfMax_ = 0;
        owner.ySelfMax_ = 0;
        owner.ySelfTop_ = 0;
        int childCount = owner.getChildCount();
        for (int i = 0; i < childCount; i++) {
            owner.getChildAt(i).mouldAndLayout();
        }
        owner.throwPageIsWork_ = false;
    }
}
