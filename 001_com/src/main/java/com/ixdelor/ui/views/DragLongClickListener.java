/*
 * Starts a drag when a grid cell is long-pressed. With dragging enabled, a user who is not logged
 * in gets an error dialog, and outside edit mode the press only switches the home view and adapter
 * into edit mode. Otherwise a press on a movable cell records the start point and positions,
 * computes the row layout, and adds an enlarged, translucent copy of the cell to the window
 * manager while hiding the real cell, leaving DragGridView.onTouchEvent to move it. It returns
 * true when no drag started and false once a drag is under way.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixdelor.common.AppContext;

import java.util.ArrayList;

final class DragLongClickListener implements AdapterView.OnItemLongClickListener
{
	final DragGridView owner;
	DragLongClickListener(DragGridView owner,MotionEvent event){
		this.owner = owner;
		this.downEvent = event;
	}
	private final MotionEvent downEvent;
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Resetting the offset makes the first move of this drag recompute it from the grid's
        // screen position.
        owner.statusBarOffset = 0;
        boolean isMoveDisabled = false;
        if (owner.longPressEnabled)
        {
        	
        	if (owner.adapter == null) owner.adapter = (AppIconAdapter) owner.getAdapter();
        	
        	if (owner.dragEnabled)
        	{
                //permission check
        		MainPageManager appListManager = AppContext.getInstance().updateManager.mainView;
        		if (!MainPageManager.isLoggedIn)
        		{
                    owner.homeActivity.showErrorDialog("不可操作，请登录后再做相应操作！");
            		return true;
        		} 
        		else
        		{
        			// Pressing one of the first fixedCount cells or the last cell starts no drag.
        			// Example: with recommendCount 3 and 10 items, positions 0 to 2 and 9 are
        			// refused.
        			owner.fixedCount = AppContext.getInstance().updateManager.mainView.recommendCount;
		            if ((owner.fixedCount > 0 && position <= owner.fixedCount - 1) || position == owner.adapter.items.size() -1)
		            {
		            	isMoveDisabled = true;
		            }
		            else
		            {
		            	// Outside edit mode the press only enters edit mode, copying the main
		            	// page's displayed items into cachedItems if that is still null.
		            	if (!AppIconAdapter.editMode)
		            	{
		            		BCMHomeView.toggleViews(true);
			                if (BCMHomeView.cachedItems == null) 
			                	BCMHomeView.cachedItems = new ArrayList<>(AppContext.getInstance().updateManager.mainView.displayItems);
			                owner.adapter.setEditMode(true);
		                    return true;
		            	}
		            }
        		}
        	}

	        if (!isMoveDisabled)
	        {
                //initialize data.
                final int eventX = (int) downEvent.getX();
                final int eventY = (int) downEvent.getY();
                owner.startX = eventX;
                owner.startY = eventY;
                owner.dropPosition = owner.dragPosition = owner.originPosition = position;
                
                // The pressed cell's child index is its adapter position minus the first visible
                // position.
                final ViewGroup dragView = (ViewGroup) owner.getChildAt(owner.dragPosition - owner.getFirstVisiblePosition());

                // Example with 4 columns and 10 items: 2 in the last row give pageCount 3,
                // tailPositionA 7 and tailPositionB 8; with 8 items lastPageItems is 0, so
                // tailPositionA becomes 1. With exactly one item in the last row, tailPositionB
                // keeps its previous value.
                if (!owner.dragStarted)
                {
                    owner.halfItemWidth = dragView.getWidth() / 2;
                    int remainderA;
                    owner.itemCount = owner.getCount();
                    remainderA = owner.itemCount / owner.numColumns;
                    owner.lastPageItems = owner.itemCount % owner.numColumns;
                    owner.pageCount = (owner.lastPageItems != 0) ? (remainderA + 1) : remainderA;
                    owner.tailPositionA = owner.itemCount - 1 - owner.lastPageItems;
                    if (owner.lastPageItems != 1) 
                    {
                        owner.tailPositionB = (owner.pageCount - 1) * owner.numColumns;
                    }
                    if (owner.lastPageItems == 0 || owner.pageCount == 1) 
                    {
                        owner.tailPositionA = 1;
                    }
                    owner.dragStarted = true;
                }
                final View itemA = (owner.tailPositionA != owner.dragPosition && owner.dragPosition != -1) ? owner.getChildAt(owner.tailPositionA - owner.getFirstVisiblePosition()) : null;
                // getChildAt gives null when the tail cell has no child on screen, which also
                // yields -1.
                owner.topRowOffset = (itemA != null) ? itemA.getTop() : -1;
                
                
                owner.dragParent = dragView;
                // Rebuilding the drawing cache captures the cell as it looks now; the snapshot is
                // then scaled 10 pixels larger in each dimension so the lifted icon shows
                // enlarged.
                dragView.destroyDrawingCache();
                dragView.setDrawingCacheEnabled(true);
                final Bitmap scaledBitmap = Bitmap.createBitmap(dragView.getDrawingCache(true));
                final Bitmap dragBitmap = Bitmap.createScaledBitmap(scaledBitmap, owner.dragParent.getMeasuredWidth() + 10,
                		owner.dragParent.getMeasuredHeight() + 10, false);
                //icon enlarged
                final Bitmap magnifiedBitmap = Bitmap.createBitmap(dragBitmap, 0, 0,dragBitmap.getWidth(), dragBitmap.getHeight());
                
                // Any copy left from an earlier drag is removed before the new one is added.
                owner.removeDragView();
                
                owner.layoutParams = new WindowManager.LayoutParams();
                owner.layoutParams.gravity = (Gravity.TOP | Gravity.LEFT);
                final int[] xy = new int[2];
                owner.dragParent.getLocationOnScreen(xy);
                owner.layoutParams.x = xy[0];
                // The copy's window starts at the cell's screen x and half a cell height above its
                // screen y.
                owner.layoutParams.y = xy[1] - owner.dragParent.getHeight() / 2;
                owner.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                owner.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                owner.layoutParams.alpha = 0.8f;
                owner.layoutParams.format = PixelFormat.RGBA_8888;
                final ImageView magnifiedImage = new ImageView(owner.getContext());
                magnifiedImage.setImageBitmap(magnifiedBitmap);
                owner.windowManager = (WindowManager) owner.getContext().getSystemService(Context.WINDOW_SERVICE);
                owner.windowManager.addView(magnifiedImage, owner.layoutParams);
                owner.dragView = magnifiedImage;
                

                ((AppIconAdapter) owner.getAdapter()).setMoveDone(false);
                // Move-done is cleared until the finger lifts, and the real cell is hidden so only
                // the floating copy shows.
                dragView.setVisibility(View.INVISIBLE);
                // Clearing animating lets the first move plan slides at once.
                owner.animating = false;
            }
        }
        else
        {
            isMoveDisabled = true;
        }
        
        
        return isMoveDisabled;
    }

	
}
