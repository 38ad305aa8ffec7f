/*
 * Animates a switch between screens by scrolling a view group, so that a bitmap snapshot of the
 * old view slides away while a new view slides in. A caller sets the direction with
 * setCutoverType, adds the snapshot with addOriginalView and the incoming view with
 * addNewbornView, then attaches the group with startCutover. onLayout puts the snapshot over the
 * whole area and the new view one area-size outside it. Each measure pass then starts
 * FlingRunnable, which scrolls the group frame by frame until the new view fills it.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

public class CutoverView extends ViewGroup {

    /**
     * Read by onLayout and onMeasure; any other value, including the initial -1, lays the new view
     * out at zero size at the origin and scrolls nowhere.
     */
    public static final int SLIDE_FROM_LEFT = 4;
    public static final int SLIDE_FROM_RIGHT = 5;
    public static final int SLIDE_FROM_UP = 6;
    public static final int SLIDE_FROM_DOWN = 7;

    private int mCutoverType = -1;
    private View mMirrorView = null;
    private View mNewbornView = null;
    private FlingRunnable mFlingRunnable = null;
    
    public CutoverView(Context context) {
        super(context);
        mFlingRunnable = new FlingRunnable(this);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 
                ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    /**
     * Forces the drawing cache on with a transparent background and copies the cache into its own
     * bitmap, because destroying the cache frees the cache bitmap. The view's cache flag and
     * background color are restored on both return paths, and null is returned when no cache is
     * produced.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        Bitmap retBitmap = null;
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return retBitmap;
        }
        retBitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return retBitmap;
    }

    /**
     * FlingRunnable passes the previous minus the current position, so the sign is flipped to move
     * forward by the progress made since the last frame.
     */
    final void trackMotionScroll(int deltaX, int deltaY) {
        scrollBy(-deltaX, -deltaY);
    }

    public void addNewbornView(View view) {
        mNewbornView = view;
        addView(view);
    }

    public void addOriginalView(View view) {
        Bitmap bitmap = getViewBitmap(view);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mMirrorView = new ImageView(getContext());
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        mMirrorView.setBackgroundDrawable(bitmapDrawable);
        addView(mMirrorView);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (mMirrorView != null) {
            mMirrorView.layout(0, 0, right - left, bottom - top);
        }
        if (mNewbornView != null) {
            // place the new view just outside the side it slides in from
            int newLeft = 0;
            int newTop = 0;
            int newRight = 0;
            int newBottom = 0;
            // Example for a 480x800 area at (0,0): SLIDE_FROM_RIGHT gives (480,0,960,800),
            // SLIDE_FROM_LEFT gives (-480,0,0,800), SLIDE_FROM_UP gives (0,-800,480,0) and
            // SLIDE_FROM_DOWN gives (0,800,480,1600).
            switch (mCutoverType) {
            case SLIDE_FROM_RIGHT:
                newLeft = right - left;
                newRight = (right - left) * 2;
                newBottom = bottom - top;
                break;
            case SLIDE_FROM_LEFT:
                newLeft = left - right;
                newBottom = bottom - top;
                break;
            case SLIDE_FROM_UP:
                newTop = top - bottom;
                newRight = right - left;
                break;
            case SLIDE_FROM_DOWN:
                newTop = bottom - top;
                newBottom = (bottom - top) * 2;
                newRight = right - left;
                break;
            }
            mNewbornView.layout(newLeft, newTop, newRight, newBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        
        final int dx;
        final int dy;
        // The target scroll is one measured width or height toward the new view, e.g. 480 for
        // SLIDE_FROM_RIGHT in a 480-wide area, which brings that view exactly into place.
        switch (mCutoverType) {
        case SLIDE_FROM_LEFT:
            dx = -getMeasuredWidth();
            dy = 0;
            break;
        case SLIDE_FROM_RIGHT:
            dx = getMeasuredWidth();
            dy = 0;
            break;
        case SLIDE_FROM_UP:
            dx = 0;
            dy = -getMeasuredHeight();
            break;
        case SLIDE_FROM_DOWN:
            dx = 0;
            dy = getMeasuredHeight();
            break;
        default:
            dx = dy = 0;
            break;
        }

        setHorizontalScrollBarEnabled(false);
        // Subtracting the current scroll aims the fling at the absolute target, so a later measure
        // pass after arrival starts a zero-length fling instead of moving past it.
        mFlingRunnable.startFling(dx - getScrollX(), dy - getScrollY());
        setHorizontalScrollBarEnabled(true);
    }

    public void setCutoverType(int t) {
        mCutoverType = t;
    }

    /**
     * Other objects are ignored. Attaching triggers the measure pass that starts the slide, so the
     * type and both views must be set first.
     */
    public void startCutover(Object obj) {
        if (obj instanceof Activity) {
            ((Activity) obj).setContentView(this);
        } else if (obj instanceof ViewGroup) {
            ((ViewGroup) obj).addView(this);
        }
    }

    public static class FlingRunnable implements Runnable {

        final CutoverView cutoverView;
        private int mAnimationDuration = 500;
        private Scroller mScroller = null;
        private int mLastFlingX = 0;
        private int mLastFlingY = 0;
        
        protected FlingRunnable(CutoverView v) {
            cutoverView = v;
            mAnimationDuration = 500;
            mScroller = null;
            mLastFlingX = 0;
            mLastFlingY = 0;
        }

        private void endFling() {
        }
        
        @Override
        public void run() {
            // The position is read before computeScrollOffset, so each run applies what the
            // previous frame computed: the first run moves nothing, and the final step lands in
            // the run where the scroller reports it is done.
            final Scroller scroller = mScroller;
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            final int boundX = mLastFlingX - x;
            final int boundY = mLastFlingY - y;
            cutoverView.trackMotionScroll(boundX, boundY);
            boolean more = scroller.computeScrollOffset();
            if (more) {
                cutoverView.invalidate();
                mLastFlingX = x;
                mLastFlingY = y;
                cutoverView.post(this);
            }
        }

        public void startFling(int deltaX, int deltaY) {
            // Cancelling a pending run and resetting both offsets to 0, the new scroller's start,
            // keeps an earlier fling's deltas out of this one.
            cutoverView.removeCallbacks(this);
            mLastFlingY = 0;
            mLastFlingX = 0;
            mScroller = new Scroller(cutoverView.getContext());
            mScroller.startScroll(0, 0, deltaX, deltaY, mAnimationDuration);
            cutoverView.invalidate();
            cutoverView.post(this);
        }

    }
}
