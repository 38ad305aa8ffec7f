/*
 * Builds the home-page banner: a gallery of ad pages taken from the update manager's main view,
 * with a right-aligned row of page-indicator dots along the bottom edge. Each instance also
 * creates its own LPWeatherView. initGallery creates the views, wires the adapter and listeners,
 * fills the pages through refreshImages and starts an AutoScrollThread. The static paused flag is
 * shared by all instances and is set by refreshImages and updateAutoScroll. The static weatherView
 * slot is what refreshWeather and loadWeather act on.
 */
package com.ixdelor.ui.views;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.AsyncImageLoader;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LPTopView extends LinearLayout {
	/** 内容动态变化的TopView */
	TopGallery gallery;

	/** 内容的适配器 */
	public TopPagerAdapter adapter;

	/** TopView的页数 */
	int itemCount;

	/** 内容图片的View列表 */
	ArrayList<ImageView> pageViews = null;

	/** Top下方焦点图的容器 */
	private LinearLayout indicatorLayout;

	/** 当前首页滚动到第几页 */
	private int currentIndex = 0;

	/** 天气界面 */
	static LPWeatherView weatherView;

	/** 本实例创建的天气界面 */
	private LPWeatherView ownWeatherView;

	/**
	 * refreshImages replaces this with a shallow clone of mainView.adItems, so later changes to
	 * that list show only after the next refresh.
	 */
	ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/** 异步加载图片 */
	AsyncImageLoader imageLoader;
	
	Handler handler = new GalleryHandler(this);
	
	/** 基类的父窗体 */
	BaseViewCopy host;


	
	public LPTopView(Context context) {
		super(context);
		// The context must be a BaseViewCopy, or this cast throws before the gallery is built.
		host = (BaseViewCopy) context;
		initGallery();
	}

	public LPTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		host = (BaseViewCopy) context;
		initGallery();
	}

	/**
	 * Banner height in pixels: integer third of the screen height minus the scaled bottom bar.
	 * Example: 1920 / 3 = 640; with a scaled bar of 100, the result is 540.
	 */
	public static int computeGalleryHeight() {
		return(Component.SCREENHEIGHT / 3 - Utils
				.getScaledValueY(CommonUtils.bottomBarHeight));
	}

	/** 当天气城市发生变化,更新天气 */
	public static void refreshWeather() {
		// weatherView is static and reassigned by every initGallery, so this refreshes the most
		// recently created instance's weather view that is still attached.
		if (weatherView != null)
			weatherView.refreshWeather();

	}

	@Override
	protected void onAttachedToWindow() {
		// Takes the static slot only when it is empty, so an instance that already holds it keeps
		// it.
		super.onAttachedToWindow();
		if (weatherView == null)
			weatherView = ownWeatherView;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the slot only if this instance holds it, leaving another instance's view in
		// place.
		if (weatherView == ownWeatherView)
			weatherView = null;
		super.onDetachedFromWindow();
	}

	/** 首页滚动界面更新Gallery */
	private void initGallery() {
		imageLoader = Utils.getAsyncImageLoader();
		if (pageViews == null)
			pageViews = new ArrayList<ImageView>();

		weatherView = new LPWeatherView(host);
		ownWeatherView = weatherView;
		weatherView
				.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.FILL_PARENT));
		
		
		RelativeLayout relativeLaytout = (RelativeLayout)LayoutInflater.from(host).inflate(R.layout.lo_top_view, null);
		
		// 滚动界面下方焦点图片界面
		indicatorLayout = new LinearLayout(host);
		// Dots sit at the right edge, centered vertically in the 28 px strip below.
		indicatorLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		indicatorLayout.setBackgroundColor(Color.TRANSPARENT);
		
		gallery = new TopGallery(this, host);
		
		
		adapter = new TopPagerAdapter(this);
		
		gallery.setAdapter(adapter);
		
		// Runs after indicatorLayout, pageViews and adapter all exist, since refreshImages uses
		// all three.
		refreshImages();
		gallery.setOnItemClickListener(new TopItemClickListener(this));
		gallery.setOnItemSelectedListener(new TopItemSelectedListener(this));
		gallery.setOnTouchListener(new TopTouchListener(this));
		
		RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// 让gallery填充满整个lo_top_view
		galleryParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 焦点图靠界面底端显示
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,28);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		relativeLaytout.addView(gallery,galleryParams);
		relativeLaytout.addView(indicatorLayout,indicatorParams);
		int galleryHeight = LPTopView.computeGalleryHeight();
		
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				galleryHeight);
		
		this.addView(relativeLaytout, linearLayoutParams);
		// 自动播放Gallery
		new AutoScrollThread(this).start();
	}

	/**
	 * 设置当前状态
	 * 
	 * @param position
	 */
	public final void setCurrentIndicator(int position) {
		// The selected dot is shown by its disabled state: the previous dot is re-enabled and the
		// one at position is disabled. currentIndex falls back to 0 when the row has shrunk below
		// it; for example, going from 5 dots to 3 with currentIndex 4. position must be less than
		// the child count.
		if (indicatorLayout == null
				|| indicatorLayout.getChildCount() <= 0)
			return;

		if (currentIndex > (indicatorLayout.getChildCount() - 1))
			currentIndex = 0;
		indicatorLayout.getChildAt(currentIndex).setEnabled(true);
		indicatorLayout.getChildAt(position).setEnabled(false);
		currentIndex = position;
	}

	/**
	 * 加载城市天气界面
	 */
	public final void loadWeather(String cityCode) {
		// Switches back to page 0 first, then fetches through the static weatherView, which is not
		// necessarily this instance's ownWeatherView.
		if (gallery.getSelectedItemPosition() != 0)
			gallery.setSelection(0, true);
		weatherView.fetchWeather(cityCode);

	}

	/**
	 * 刷新Gallery界面
	 */
	public final void refreshImages() {
		// Without a main view, items and the itemCount field keep their previous values.
		if (AppContext.getInstance().updateManager.mainView != null) {
			items = (ArrayList<Map<String, Object>>) AppContext.getInstance()
					.updateManager.mainView.adItems.clone();
			itemCount = items.size();
		}

		// With zero or one item, auto-scroll stays paused after the rebuild. With more items, it
		// is paused during the rebuild and resumed at the end.
		if (items.size() <= 1) {
			LPTopView.paused = true;
			indicatorLayout.removeAllViews();
			// This local hides the itemCount field, which updateAutoScroll reads.
			int itemCount = items.size();
			pageViews.clear();
			// Each item gets one indicator dot and one full-size FIT_XY page view, so pageViews
			// stays index-aligned with items.
			for (int i = 0; i < itemCount; i++) {
				ImageView view = new ImageView(host);
				view.setImageResource(R.drawable.ic_gallery_page);
				view.setPadding(3, 3, 3, 3);
				// 布局参数
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutParams);
				indicatorLayout.addView(view);
				if (i != itemCount) {
					ImageView pageImageView = new ImageView(host);
					pageImageView.setScaleType(ScaleType.FIT_XY);
					// 将顶部Gallery内图片填满界面
					Gallery.LayoutParams galleryParams = new Gallery.LayoutParams(
							Gallery.LayoutParams.FILL_PARENT,
							Gallery.LayoutParams.FILL_PARENT);
					pageImageView.setLayoutParams(galleryParams);

					pageViews.add(pageImageView);
				}
			}

			// With no items, the indicator row is empty and this call returns at once.
			setCurrentIndicator(0);

			adapter.notifyDataSetChanged();

			return;
		} else {
			LPTopView.paused = true; // 刷新期间暂停自动滚动
			indicatorLayout.removeAllViews();
			int itemCount = items.size();
			pageViews.clear();
			for (int i = 0; i < itemCount; i++) {
				ImageView view = new ImageView(host);
				view.setImageResource(R.drawable.ic_gallery_page);
				view.setPadding(3, 3, 3, 3);
				// 布局参数
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(layoutParams);
				indicatorLayout.addView(view);
				if (i != itemCount) {
					ImageView pageImageView = new ImageView(host);
					pageImageView.setScaleType(ScaleType.FIT_XY);
					// 将顶部Gallery内图片填满界面
					Gallery.LayoutParams galleryParams = new Gallery.LayoutParams(
							Gallery.LayoutParams.FILL_PARENT,
							Gallery.LayoutParams.FILL_PARENT);
					pageImageView.setLayoutParams(galleryParams);

					pageViews.add(pageImageView);
				}
			}

			setCurrentIndicator(0);

			adapter.notifyDataSetChanged();
			LPTopView.paused = false;
		}

	}

	/**
	 * 根据页数决定是否暂停Gallery自动播放
	 */
	public final void updateAutoScroll() {
		// Reads the itemCount field set by refreshImages; 0 or 1 page keeps scrolling paused.
		if (itemCount <= 1) {
			LPTopView.paused = true;
		} else {
			LPTopView.paused = false;
		}
	}
	
	/**
	 * Gallery控件图片首页不滚动
	 * */
	static public boolean paused = false;
	
	/**
	 * 判断首页是否在顶部,如果不在,就停止轮播
	 */
	public final boolean isTopActivity() {
		// Checks the top activity of the most recent task; any class name containing "BOCMainHome"
		// counts. Since Android 5.0, getRunningTasks reports only the caller's own tasks.
		ActivityManager activityManager = (ActivityManager) host
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		RunningTaskInfo cinfo = runningTaskInfos.get(0);
		ComponentName component = cinfo.topActivity;
		return component.getClassName().contains("BOCMainHome");
	}

}
