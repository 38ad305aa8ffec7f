/*
 * ListView that, when nested in a ScrollView, keeps that ScrollView from taking over a gesture
 * that starts on the list. On each intercept check it looks up the nearest ScrollView ancestor. A
 * down event makes that ancestor stop intercepting, and the up event releases it again.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

public class LPUpListView extends ListView {
	private ViewGroup scrollParent;

	public LPUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// 向上查找最近的ScrollView祖先,找不到时返回null
	private ViewParent getScrollView(ViewParent view) {
		while (view != null) {
			// Testing getParent first means only an ancestor can be returned, never the starting
			// view itself.
			if (view.getParent() instanceof ScrollView)
				return view.getParent();
			else
				view = view.getParent();
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		scrollParent = (ViewGroup) getScrollView(this);
		if (scrollParent == null) {
			return super.onInterceptTouchEvent(event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 屏蔽父控件(this里面有一个ListView) 滑动事件
				scrollParent.requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollParent.requestDisallowInterceptTouchEvent(false);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			}
		}
		// With a ScrollView ancestor, the list never intercepts touches from its own children.
		return false;

	}
}
