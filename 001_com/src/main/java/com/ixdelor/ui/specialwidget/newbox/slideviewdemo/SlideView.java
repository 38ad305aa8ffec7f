package com.ixdelor.ui.specialwidget.newbox.slideviewdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixdelor.R;

/**
 * 消息列表的一行：左边是内容，向左滑动露出右边的删除区(id holder)。
 * ListViewCompat把按下行的触摸事件交给onRequireTouchEvent。
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		int SLIDE_STATUS_OFF = 0;
		int SLIDE_STATUS_START_SCROLL = 1;
		int SLIDE_STATUS_ON = 2;

		void onSlide(View view, int status);
	}

	private static final int HOLDER_WIDTH_DIP = 80;

	/** 编辑状态(显示勾选框)时为true，此时不滑动 */
	public boolean isShowSmooth;
	/** 删除区已露出时为true，点击这一行只收回 */
	public boolean isNclicked;

	private FrameLayout mViewContent;
	private LinearLayout mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth;
	private int mLastX;
	private int mDownX;

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mHolderWidth = Math.round(HOLDER_WIDTH_DIP * context.getResources().getDisplayMetrics().density);

		mViewContent = new FrameLayout(context);
		addView(mViewContent, new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mHolder = new LinearLayout(context);
		mHolder.setId(R.id.holder);
		mHolder.setGravity(Gravity.CENTER);
		mHolder.setBackgroundColor(Color.RED);
		TextView delete = new TextView(context);
		delete.setText("删除");
		delete.setTextColor(Color.WHITE);
		mHolder.addView(delete);
		addView(mHolder, new LinearLayout.LayoutParams(mHolderWidth, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
		isNclicked = false;
	}

	public void onRequireTouchEvent(MotionEvent event) {
		if (isShowSmooth) {
			return;
		}
		int x = (int) event.getX();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int newScrollX = scrollX - (x - mLastX);
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > mHolderWidth) {
				newScrollX = mHolderWidth;
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (x == mDownX && scrollX == 0) {
				// 只是点击，不改变状态
				break;
			}
			int status;
			if (scrollX > mHolderWidth / 2) {
				smoothScrollTo(mHolderWidth, 0);
				isNclicked = true;
				status = OnSlideListener.SLIDE_STATUS_ON;
			} else {
				smoothScrollTo(0, 0);
				isNclicked = false;
				status = OnSlideListener.SLIDE_STATUS_OFF;
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, status);
			}
			break;
		}
		mLastX = x;
	}

	public void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
