/*
 * A ListView that passes its touch events to the slide row under the finger. On a press, it finds
 * the NewBoxBean at the touch point and remembers that bean's slideView. It then forwards each
 * touch event to that view before the normal ListView handling. The adapter's getView sets
 * bean.slideView, which links the two classes. shrinkListItem closes an on-screen row by its child
 * index.
 */
package com.ixdelor.ui.specialwidget.newbox.slideviewdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdelor.model.NewBoxBean;

public class ListViewCompat extends ListView {
	
	private static final String TAG = "ListViewCompat";

	/**
	 * Set only when a press lands on a row; a press between rows keeps the previous view, so later
	 * events still go to it.
	 */
	private SlideView mFocusedItemView;
	
	private int downx,upx;
	
	private boolean isNClicked;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewCompat(Context context, boolean faded) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			downx=(int)event.getX();
			int y = (int) event.getY();
			// INVALID_POSITION when no row lies under the press point.
			int itemnum = pointToPosition(downx, y);
			if (itemnum != AdapterView.INVALID_POSITION) {
				// Requires every adapter item to be a NewBoxBean whose slideView was filled in by
				// the adapter's getView.
				mFocusedItemView = ((NewBoxBean) getItemAtPosition(itemnum)).slideView;
			}
		}
		// falls through: the down position is also stored in upx
		case MotionEvent.ACTION_UP:{
			upx=(int)event.getX();
		}
		
		break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	public void shrinkListItem(int position) {
		// getChildAt counts visible children, so position is an on-screen index, not an adapter
		// position; a non-SlideView child only logs the cast failure.
		View item = getChildAt(position);

		if (item != null) {
			try {
				((SlideView) item).shrink();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}
}
