/*
 * Drawer container that stacks a left menu, a right content panel and a full-size SlidingView on
 * top of both. Each side panel is three quarters of the screen width. setupViews builds the stack
 * and must be called before any other public method, since the show and listener methods use the
 * views it stores. The show methods make one side panel visible and hide the other, then ask the
 * sliding layer to slide aside and reveal it.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	/**
	 * 抽屉宽度
	 */
	int menuWidth = 0;
	private View menuView;
	private View contentView;
	private SlidingView slidingView;

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMenuWidth(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMenuWidth(context);
	}

	public SlidingMenu(Context context) {
		super(context);
		initMenuWidth(context);
	}

	/**
	 * 初始化最大菜单移动距离
	 * 
	 * @param context
	 */
	private void initMenuWidth(final Context context) {
		// The context must be an Activity, since its window manager supplies the display size; any
		// other context makes the cast throw.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// For example, a 1080 px wide display gives a 810 px panel.
		menuWidth = dm.widthPixels * 3 / 4;
	}

	/**
	 * 显示左菜单
	 */
	public final void showLeftMenu() {
		menuView.setVisibility(View.VISIBLE);
		// The opposite panel is hidden so only the left one shows through as the sliding layer
		// moves right.
		contentView.setVisibility(View.INVISIBLE);
		slidingView.showLeftMenu();
	}

	/**
	 * 设置左右视图，及滑动布局
	 * 
	 * @param systemSetup
	 * @param content
	 * @param main
	 */
	public final void setupViews(View systemSetup, View content, View main) {
		// The left panel takes its default position at the left edge of this layout.
		LayoutParams menuLayoutParams = new LayoutParams(menuWidth,
				LayoutParams.FILL_PARENT);
		addView(systemSetup, menuLayoutParams);
		menuView = systemSetup;
		RelativeLayout.LayoutParams mainLayoutParams = new LayoutParams(menuWidth,
				LayoutParams.FILL_PARENT);
		// The content panel has the same width but is pinned to the right edge.
		mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(main, mainLayoutParams);
		contentView = main;
		RelativeLayout.LayoutParams scrollViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Added last so it is drawn over both panels and covers them until it slides aside.
		slidingView = new SlidingView(getContext());
		addView(slidingView, scrollViewLayoutParams);
		// 设置内容
		slidingView.setContent(content);
		slidingView.invalidate();
		// 设置菜单和主要内容view
		slidingView.setLeftView(menuView);
		// The sliding layer reads these panels' widths to know how far it may slide in each
		// direction.
		slidingView.setRightView(contentView);
	}

	/**
	 * 设置滑动监听事件
	 * 
	 * @param listener
	 */
	public final void setSlidingListener(final ListUpdateListener listener) {
		slidingView.setListener(listener);
	}

	/**
	 * 显示右菜单
	 */
	public final void showRightMenu() {
		contentView.setVisibility(View.VISIBLE);
		// The left panel is hidden so only the right one shows through as the sliding layer moves
		// left.
		menuView.setVisibility(View.INVISIBLE);
		slidingView.showRightMenu();
	}
}
