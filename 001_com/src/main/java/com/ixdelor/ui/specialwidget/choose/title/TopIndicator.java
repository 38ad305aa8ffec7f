/*
 * Builds a tab bar from a ChooseDatas bean: a horizontal row of equal-width tabs, each with a
 * label and an optional icon, over an optional underline. initTopIndictorDatas must run first; it
 * fills mLabels and mDrawableIds and then calls init, which adds the tab row, then the underline,
 * then the tabs. A tab click recolours every label through setTabsDisplay, reports the index and
 * titleId to the listener, and flips reverse on titles marked sequence. The underline is only
 * added and animated while hasUnderLine is true, and it starts false.
 */
package com.ixdelor.ui.specialwidget.choose.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.ResourceHelper;
import com.ixdelor.ui.specialwidget.choose.bean.ChooseDatas;

import java.util.ArrayList;
import java.util.List;

public class TopIndicator extends LinearLayout {
	public static final String TAG = "TopIndicator";

	Context mContext;
	OnTopIndicatorListener mTabListener;

	private LinearLayout topLayout;
	private View mUnderLine;
	
	private String[] mLabels;
	private int[] mDrawableIds;
	private int mUnderLineWidth;
	private ResourceHelper mResUtils;

	private List<TextView> mCheckedList = new ArrayList<TextView>();
	private List<View> mViewList = new ArrayList<View>();
	private boolean hasUnderLine = false;
	private int mUnderLineFromX = 0;
	
	ChooseDatas mDatasBean;

	public TopIndicator(Context context) {
		super(context);
		mContext = context;
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 下划线动画，从旧未知到新位置
	 * 
	 * @param tabIndex
	 */
	private void doUnderLineAnimation(int tabIndex) {
		// Slides from the last stored x to this tab's x; with a 1080-pixel-wide screen and 3 tabs
		// the width is 360, so tab 2 ends at 720. Fill-after keeps the line drawn there, and
		// storing that x makes the next slide start from it.
		TranslateAnimation animation = new TranslateAnimation(mUnderLineFromX, mUnderLineWidth * tabIndex, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		mUnderLineFromX = mUnderLineWidth * tabIndex;
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		initTopLayout();
		initUnderLineWidth();
		initTitles();
	}

	private void initTitles() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Zero width with weight 1 gives every tab an equal share of the row.
		LayoutParams topTabParams = new LayoutParams(0, LayoutParams.FILL_PARENT);
		topTabParams.weight = 1;
		topTabParams.gravity = Gravity.CENTER;

		int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			View convertView = inflater.inflate(R.layout.menu_top_tab_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_label);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.tv_icon);
			textView.setText(mLabels[i]);
			// An id of 0 means no drawable was resolved for this title, so the icon is hidden
			// instead of set.
			if (mDrawableIds[i] == 0) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setBackgroundResource(mDrawableIds[i]);
			}
			topLayout.addView(convertView, topTabParams);
			// The tag carries the tab index that setTabsDisplay reads back to decide which label
			// is highlighted.
			textView.setTag(i);
			mCheckedList.add(textView);
			mViewList.add(convertView);
			
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setTabsDisplay(mContext, index);
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index, mDatasBean.titles.get(index).titleId);
					}
					// reverse flips only after the listener has run, so a listener reading it sees
					// the value from before this click.
					if (mDatasBean.titles.get(index).sequence) {
						mDatasBean.titles.get(index).reverse = !mDatasBean.titles.get(index).reverse;
					}
				}
			});
			// Initial colouring marks the title whose titleId equals checkTitleId, using the same
			// two colours as setTabsDisplay.
			String checkTitleId = mDatasBean.checkTitleId;
			if (mDatasBean.titles.get(i).titleId.equals(checkTitleId)) {
				textView.setTextColor(Color.rgb(247, 88, 123));
			} else {
				textView.setTextColor(Color.rgb(19, 12, 14));
			}
		}
	}

	private void initTopLayout() {
		topLayout = new LinearLayout(mContext);
		// Zero height with weight 1 lets the tab row take the height left after the underline.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		layoutParams.weight = 1;
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(topLayout, layoutParams);
	}

	private void initUnderLineWidth() {
		mUnderLine = new View(mContext);
		mUnderLine.setBackgroundColor(Color.rgb(247, 88, 123));
		// Integer division by the tab count, e.g. 1080 / 4 = 270 pixels, so each underline segment
		// matches one tab's share of the screen width.
		mUnderLineWidth = mContext.getResources().getDisplayMetrics().widthPixels / mLabels.length;
		// 2 dp converted to pixels for the current density.
		int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		LayoutParams lineParams = new LayoutParams(mUnderLineWidth, lineHeight);
		if (hasUnderLine) {
			addView(mUnderLine, lineParams);
		}
	}

	public void initTopIndictorDatas(ChooseDatas datasBean) {
		this.mDatasBean = datasBean;
		int size = datasBean.titles.size();
		mLabels = new String[size];
		mDrawableIds = new int[size];
		mResUtils = new ResourceHelper(mContext);
		for(int i = 0; i < size; i++) {
			mLabels[i] = datasBean.titles.get(i).titleName;
			String resourceName = datasBean.titles.get(i).imgName;
			// drawable resource names carry no ".png" extension
			if (TextUtils.isEmpty(resourceName)) {
				resourceName = "";
			} else if (resourceName.endsWith(".png")) {
				// "icon.png" becomes "icon" by dropping its last four characters.
				resourceName = resourceName.substring(0, resourceName.length() - 4);
			}
			mDrawableIds[i] = mResUtils.getResourceId(resourceName, "drawable");
		}
		init();
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener tabListener) {
		this.mTabListener = tabListener;
	}

	/**
	 * set the index of the tab
	 * 
	 * @param index
	 *          the index of the display view
	 */
	public void setTabsDisplay(Context context, int index) {
		int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			TextView textView = mCheckedList.get(i);
			int position = (Integer) textView.getTag();
			if (position == index) {
				textView.setTextColor(Color.rgb(247, 88, 123));
			} else {
				textView.setTextColor(Color.rgb(19, 12, 14));
			}
		}
		
		if (hasUnderLine) {
			doUnderLineAnimation(index);
		}
	}

	public interface OnTopIndicatorListener {
		public void onIndicatorSelected(int index, String titleId);
	}
}
