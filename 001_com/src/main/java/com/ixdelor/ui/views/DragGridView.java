/*
 * A four-column icon grid on the BOCMainHome screen whose cells can be reordered by long-press
 * drag. onInterceptTouchEvent installs a DragLongClickListener for each fresh touch-down; that
 * listener floats a copy of the pressed cell in the window manager and sets the start, origin and
 * drop positions. onTouchEvent then moves the copy with the finger, picks a drop cell and slides
 * the cells in between one slot each, while DragAnimationListener commits the move to
 * AppIconAdapter when the last slide ends. Lifting the finger removes the copy and redraws the
 * grid.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdelor.R;
import com.ixdelor.ui.BOCMainHome;

public final class DragGridView extends GridView
{
    /**
     * Taken from getAdapter on the first long press when still unset.
     */
    AppIconAdapter adapter;
    /**
     * dragPosition is the slot the dragged item counts as occupying while slides are planned, and
     * -1 turns off drag handling; originPosition is its adapter slot and dropPosition the slot it
     * is headed for.
     */
    int dragPosition;
    /**
     * Number of leading items that may not be moved or dropped on, copied from the main page's
     * recommendCount on each long press.
     */
    int fixedCount;
    int dropPosition;
    int originPosition;
    /**
     * pageCount is the number of grid rows, lastPageItems the cells in a partly filled last row
     * and itemCount the total.
     */
    int pageCount;
    int lastPageItems;
    int itemCount;

    public int offsetX;
    public int offsetY;
    public int startX;
    public int startY;
    /**
     * Half a cell's width: the distance the pointer must pass below a tail row before the drop
     * snaps to the last item.
     */
    int halfItemWidth;
    /**
     * When -1, the distance below the tail row is measured from startY instead of from this row
     * top.
     */
    int topRowOffset;
    private int animPosition;
    private int bottomRowOffset;
    /**
     * Time of the last touch-down passed on, or 0 after a quick second tap was swallowed.
     */
    private long lastTouchTime;
    /**
     * DragAnimationListener compares each ending slide against this to find the last one.
     */
    String animationTag;

    /**
     * Tail positions start at -1; when the dragged item sits at one, dragging far enough below the
     * last rows drops it onto the last item.
     */
    int tailPositionA;
    int tailPositionB;
    int numColumns;
    public boolean longPressEnabled;
    /**
     * Screen distance from the top to the grid, less the top bar height; 0 means recompute on the
     * next move.
     */
    public int statusBarOffset;
    public boolean dragEnabled;
    /**
     * True from the start of a slide until the tagged last slide ends; no new drop target is
     * planned meanwhile.
     */
    boolean animating;
    /**
     * Floating copy of the pressed cell in the window manager; non-null only during a drag.
     */
    ImageView dragView;
    ViewGroup dragParent;
    WindowManager windowManager;
    android.view.WindowManager.LayoutParams layoutParams;
    /**
     * While set, a long press reuses the row figures from an earlier press and a move no longer
     * records offsetX and offsetY.
     */
    boolean dragStarted;
    boolean pendingDrop;
    BOCMainHome homeActivity;

    public DragGridView(Context context) 
    {
        super(context);
        this.tailPositionA = -1;
        this.tailPositionB = -1;
        this.numColumns = 4;
        this.dragView = null;
        this.dragParent = null;
        this.windowManager = null;
        this.layoutParams = null;
        this.dragStarted = false;
        this.animating = false;
        this.longPressEnabled = true;
        this.statusBarOffset = 0;
        this.fixedCount = 0;
        this.pendingDrop = false;
        
        // The context must be a BOCMainHome or this cast throws ClassCastException; the long-press
        // code shows error dialogs through it.
        this.homeActivity = (BOCMainHome) context;
        this.dragEnabled = true;
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setBackgroundDrawable(null);
        super.setVerticalScrollBarEnabled(false);
        super.setSelector(R.drawable.itembackground);
        super.setNumColumns(4);
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
    }

    @Override
	public final boolean onInterceptTouchEvent(MotionEvent event) 
    {
                boolean result;
                // A second ACTION_DOWN within 500 ms is consumed, and the
                // timestamp is reset to 0 so the next down starts fresh.
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                {
                    result = DragGridView.super.onInterceptTouchEvent(event);
                }
                else
                {
                    final long currentMs = System.currentTimeMillis();
                    // a second touch within 500 ms is consumed here
                    if (lastTouchTime <= 0 || currentMs - lastTouchTime >= 500)
                    {
                        lastTouchTime = System.currentTimeMillis();
                        // A new listener per down keeps that event, whose coordinates the
                        // long-click callback does not receive, as the drag start point.
                        setOnItemLongClickListener(new DragLongClickListener(DragGridView.this, event));
                        result = DragGridView.super.onInterceptTouchEvent(event);
                    }
                    else
                    {
                        lastTouchTime = 0;
                        // Returning true takes the gesture from the child cells, so this grid's
                        // onTouchEvent handles it.
                        result = true;
                    }
                }
        return result;
    }

    final void removeDragView()
    {
        // Does nothing when no floating copy exists, so it may be called before every new drag and
        // on lift.
        if (this.dragView != null)
        {
            this.windowManager.removeView(this.dragView);
            this.dragView = null;
        }
    }
    
    @Override
	public final boolean onTouchEvent(MotionEvent event)
    {
        boolean touchReturn;
        if (longPressEnabled && this.dragView != null) 
        {
            if (this.dragPosition != -1) 
            {
                final int pointX = (int) event.getX();
                final int pointY = (int) event.getY();
                switch (event.getAction()) 
                {
                    case MotionEvent.ACTION_UP:
                        // Lifting ends the drag: the copy goes, the adapter is told the move is
                        // done and the grid is redrawn from the adapter.
                        removeDragView();
                        adapter.setMoveDone(true);
                        adapter.notifyDataSetChanged();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!this.dragStarted) 
                        {
                            this.offsetX = pointX - this.startX;
                            this.offsetY = pointY - this.startY;
                            this.dragStarted = true;
                        }
                        if (this.dragView != null) 
                        {
                            // Computed once per drag so the copy's window coordinates match the
                            // finger's place inside the grid.
                            if (this.statusBarOffset <= 0) 
                            {
                                final int[] xy = new int[2];
                                this.getLocationOnScreen(xy);
                                this.statusBarOffset = xy[1] - BCMHomeView.getTopBarHeight();
                            }
                            layoutParams.alpha = 0.8f;
                            int left = this.dragView.getLeft() + pointX;
                            // Example: pointY 200, offset 150, top bar 50 and a copy top of 0 give
                            // 300; any value at or above the offset is clamped to it.
                            int top = pointY + this.dragView.getTop() + this.statusBarOffset - BCMHomeView.getTopBarHeight();
                            // Subtracting half the copy's width centres it horizontally on the
                            // finger.
                            this.layoutParams.x = left - this.dragView.getWidth() / 2;
                            if (top <= this.statusBarOffset) top = this.statusBarOffset;
                            this.layoutParams.y = top;
                            this.windowManager.updateViewLayout(this.dragView, this.layoutParams);
                        }
                        if (!this.animating) 
                        {
                            final int positionID = this.pointToPosition(pointX, pointY);
                            final int tailYA = (this.topRowOffset == -1) ? pointY - this.startY : (pointY - this.topRowOffset - this.halfItemWidth);
                            final int tailYB = this.bottomRowOffset == -1 ? (pointY - this.startY) : pointY - this.bottomRowOffset - this.halfItemWidth;
                            // Over another cell, that cell becomes the target; otherwise a drag
                            // from a tail position moved at least half a cell below its row
                            // targets the last item, and else the old target stays.
                            if (positionID != -1 && positionID != this.dragPosition)
                            {
                                this.dropPosition = positionID;
                            }
                            else if (this.tailPositionA != -1 && this.dragPosition == this.tailPositionA && tailYA >= this.halfItemWidth) 
                            {
                                this.dropPosition = this.itemCount - 1;
                            } 
                            else if (this.tailPositionB != -1 && this.dragPosition == this.tailPositionB && tailYB >= this.halfItemWidth) 
                            {
                                this.dropPosition = this.itemCount - 1;
                            } 
                            // Each batch of slides is planned from the item's adapter slot, since
                            // the previous batch advanced dragPosition.
                            if (this.dragPosition != this.originPosition)
                            {
                                this.dragPosition = this.originPosition;
                            }
                            int spaces = this.dropPosition - this.dragPosition;
                            if (this.dragPosition != this.originPosition && this.dragPosition == this.dropPosition)
                            {
                                spaces = 0;
                            }
                            // Drops into the first fixedCount slots or onto the adapter's last
                            // item are refused by planning no slides.
                            if (this.dragEnabled && (fixedCount > 0 && dropPosition <= fixedCount - 1 || dropPosition == adapter.getCount() - 1))
                            {
                                spaces = 0; //not permit the first n icon being dragged. disallow move drop position to the last one.
                            }
                            // Example with 4 columns, dragging from 2 to 5: slot 3 slides one cell
                            // left, slot 4 wraps up to the end of the row above with moveX 3 and
                            // moveY -1, and slot 5 slides left and is tagged.
                            if (spaces != 0) 
                            {
                                final int count = Math.abs(spaces);
                                for (int i = 0; i < count; i++) 
                                {
                                    float moveX = 0.0f;
                                    float moveY = 0.0f;
                                    if (spaces > 0) 
                                    {
                                        this.animPosition = this.dragPosition + 1;
                                        // Moving forward, each cell in between shifts back one
                                        // slot: one own width left in the same row, or from a row
                                        // start to the previous row's last column.
                                        moveX = (this.dragPosition / this.numColumns == this.animPosition / this.numColumns) ? -1.0f : (this.numColumns - 1);
                                        moveY = (this.dragPosition / this.numColumns == this.animPosition / this.numColumns) ? 0.0f : -1.0f;
                                    } 
                                    else
                                    {
                                        this.animPosition = this.dragPosition - 1;
                                        // Moving backward mirrors this: one cell right, or from a
                                        // row end down to the next row's first column.
                                        moveX = (this.dragPosition / this.numColumns == this.animPosition / this.numColumns) ? 1.0f : -(this.numColumns - 1);
                                        moveY = (this.dragPosition / this.numColumns == this.animPosition / this.numColumns) ? 0.0f : 1.0f;
                                    }
                                    // Cells scrolled out of view have no child and get no slide,
                                    // but still count as a step.
                                    final ViewGroup view = (ViewGroup) this.getChildAt(this.animPosition - this.getFirstVisiblePosition());
                                    final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, moveX, Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, moveY);
                                    // Fill-after keeps each shifted cell at its new spot once the
                                    // 300 ms slide ends, until the grid is redrawn.
                                    animation.setFillAfter(true);
                                    animation.setDuration(300L);
                                    if (view != null)
                                    {
                                        view.startAnimation(animation);
                                    }
                                    this.dragPosition = this.animPosition;
                                    if (this.dragPosition == this.dropPosition)
                                    {
                                        // Only the slide reaching dropPosition is tagged, so only
                                        // its end commits the move.
                                        this.animationTag = animation.toString();
                                    }
                                    animation.setAnimationListener(new DragAnimationListener(this));
                                }
                            }
                        }
                        break;
                }
            }
        }
        // The grid's own handling runs for every event, drag or not, and its result is returned.
        touchReturn = super.onTouchEvent(event);
        return touchReturn;
    }
    
}
