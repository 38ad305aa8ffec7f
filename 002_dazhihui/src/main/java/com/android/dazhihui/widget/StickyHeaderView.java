/*
 * ViewGroup that paints the current section's header as a cached bitmap over a list.
 * refreshSections recounts sections from the owner's sectionIndexer, setCurrentSection renders the
 * adapter's view into that bitmap, and onDraw paints it, pushed up as the owner's next-section
 * child nears the top. No bitmap is built until onSizeChanged sets a nonzero width, and that call
 * renders the stored section again.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

class StickyHeaderView extends ViewGroup {
    private final AbsListView listView;
    public int currentSection = -1;
    public int firstSectionPosition = -1;
    private Bitmap headerBitmap;
    private int headerHeight;
    private View headerView;
    private int headerWidth;
    final StickySectionListView list;
    public int sectionCount;
    private int stickyOffset;

    public StickyHeaderView(StickySectionListView stickySectionListView, Context context, AbsListView listView) {
        super(context);
        this.list = stickySectionListView;
        this.listView = listView;
    }

    /**
     * Lays the view out at headerWidth and its measured height, then copies its drawing cache,
     * which setCurrentSection enables, into a new immutable ARGB_8888 bitmap.
     */
    private Bitmap createBitmap(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        view.layout(0, 0, this.headerWidth, view.getMeasuredHeight());
        return view.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * When the next section's child has its top between 0 and headerHeight, the header is pushed
     * up by the overlap: headerHeight 40 and top 25 give offset -15. A top outside that range, or
     * no next child (-1), leaves the offset at 0.
     */
    private void updateStickyOffset() {
        int firstViewTop;
        if (this.list.nextSectionChildIndex != -1) {
            firstViewTop = this.listView.getChildAt(this.list.nextSectionChildIndex).getTop();
            if (firstViewTop < 0 || firstViewTop > getHeaderHeight()) {
                this.stickyOffset = 0;
                return;
            } else {
                this.stickyOffset = firstViewTop - getHeaderHeight();
                return;
            }
        }
        this.stickyOffset = 0;
    }

    /**
     * Drops the header view and bitmap, counts a null section array as 0 sections, and records
     * section 0's list position, or -1 when there are none, before rendering currentSection again.
     */
    public void refreshSections() {
        recycleHeader();
        this.sectionCount = this.list.sectionIndexer.getSections() == null ? 0 : this.list.sectionIndexer.getSections().length;
        this.firstSectionPosition = this.sectionCount == 0 ? -1 : this.list.sectionIndexer.getPositionForSection(0);
        setCurrentSection(this.currentSection);
    }

    public void setCurrentSection(int sectionIndex) {
        this.currentSection = sectionIndex;
        if (this.sectionCount > 0) {
            if (this.headerBitmap != null) {
                this.headerBitmap.recycle();
                this.headerBitmap = null;
                this.headerHeight = 0;
            }
            // The first render gets the view with no convertView and adds it as a child; later
            // renders rebind that same view, so the headerView field holds the only header.
            if (sectionIndex != -1 && this.headerWidth > 0) {
                if (this.headerView == null) {
                    this.headerView = this.listView.getAdapter().getView(sectionIndex, null, null);
                    this.headerView.setDrawingCacheEnabled(true);
                    addView(this.headerView);
                } else {
                    this.listView.getAdapter().getView(sectionIndex, this.headerView, this);
                }
                this.headerBitmap = createBitmap(this.headerView);
                this.headerHeight = this.headerBitmap.getHeight();
            }
        }
    }

    public int getHeaderHeight() {
        return this.headerHeight;
    }

    public void recycleHeader() {
        if (this.headerView != null) {
            this.headerView.setDrawingCacheEnabled(false);
            removeView(this.headerView);
            this.headerView = null;
        }
        if (this.headerBitmap != null) {
            this.headerBitmap.recycle();
            this.headerBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn; the offset is recomputed on every draw so it follows
        // scrolling.
        if (this.headerBitmap != null) {
            updateStickyOffset();
            canvas.drawBitmap(this.headerBitmap, 0.0f, (float) this.stickyOffset, null);
        }
    }

    /**
     * Children are left unpositioned; the header shows only through the bitmap.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.headerWidth = w;
        setCurrentSection(this.currentSection);
    }
}
