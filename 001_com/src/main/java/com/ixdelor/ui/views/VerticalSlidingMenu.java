/*
 * Vertical drawer holder that hosts one VerticalSlidingView, a title bar stacked above content,
 * and forwards configuration to it. The sliding view is created at construction but added to this
 * layout only by attachSlidingView. Its height is the screen height plus the drawer height, so the
 * title bar can be scrolled out of sight while the content still fills the screen.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnolia.tools.ui.Component;

public class VerticalSlidingMenu extends LinearLayout {
	/**
	 * 抽屉高度
	 */
	int menuHeight = 0;
	private VerticalSlidingView slidingView;

	public VerticalSlidingMenu(Context context) {
		super(context);
		init(context);
	}

	public VerticalSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void init(final Context context) {
		setOrientation(VERTICAL);
		// Created here so setters can reach it before it is attached to this layout.
		slidingView = new VerticalSlidingView(context);
	}

	/**
	 * 添加滑动视图
	 */
	public final void attachSlidingView() {
		LinearLayout.LayoutParams scrollViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, Component.SCREENHEIGHT + menuHeight);
		slidingView.setVerticalScrollBarEnabled(false);
		slidingView.setHorizontalScrollBarEnabled(false);
		addView(slidingView, scrollViewLayoutParams);
	}

	/**
	 * 设置抽屉抽出高度
	 * 
	 * @param height
	 */
	public final void setMenuHeight(final int height) {
		menuHeight = height;
		// The same value becomes the sliding view's scroll limit.
		slidingView.setMaxScroll(menuHeight);
	}

	/**
	 * 显示上下视图
	 * 
	 * @param titleBar
	 * @param content
	 */
	public final void setViews(View titleBar, View content) {
		// The containers are built first because setTopView and setBottomView add into them.
		slidingView.buildLayout();
		slidingView.setTopView(titleBar);
		slidingView.setBottomView(content);
		// Starts at offset 0, with the title bar fully visible.
		slidingView.scrollTo(0, 0);
		this.invalidate();
	}

	/**
	 * 设置当前View拖到状态监听事件
	 * 
	 * @param listener
	 */
	public final void setSlidingListener(final VisibilityListener listener) {
		slidingView.setListener(listener);
	}

	/**
	 * 效果转换
	 */
	public final void toggle() {
		slidingView.toggle();
	}
}
