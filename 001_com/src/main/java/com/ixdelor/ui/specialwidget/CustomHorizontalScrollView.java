/*
 * Horizontal scroller for the seat grid that points the owner's hs_.focusObj_ at the owner's
 * seatVL while a finger is down and clears it again on release.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	final LPMovieTicket owner;

	public CustomHorizontalScrollView(LPMovieTicket empView, Context context) {
		super(context);
		owner = empView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (owner.hs_ != null) {
				owner.hs_.focusObj_ = owner.seatVL;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (owner.hs_ != null) {
				owner.hs_.focusObj_ = null;
			}
			break;
		}
		// The state is set first, and the event then always goes on to the normal scrolling
		// handling.
		return super.onTouchEvent(ev);
	}
}
