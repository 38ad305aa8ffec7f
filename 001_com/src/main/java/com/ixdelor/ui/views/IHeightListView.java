/*
 * A ListView using a custom pressed selector that measures its full height with all rows, so it
 * can sit inside a scrolling parent.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ixdelor.R;

public class IHeightListView extends ListView {
    public IHeightListView(Context context) {
        super(context);

        init(context);
    }

    public IHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /* (non-Javadoc)
     * use the custom list selector
     */
    private void init(Context context) {
        setSelector(R.drawable.list_selector_background_pressed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets ListView add up every row's height; the shift keeps
        // the size clear of the spec's two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
