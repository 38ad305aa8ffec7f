package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ixdelor.ui.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter with the current item in the
 * middle band; dragging or flinging scrolls it and it always comes to rest on a whole item.
 * Changing listeners hear every change of the current item, scrolling listeners the start and the
 * end of each touch scroll. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;
	private static final int ITEM_SPACE_DP = 14;
	private static final int MIN_WIDTH_DP = 80;
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter_;
	private int currentItem_;
	private int visibleItems_ = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic_;

	private final List<OnWheelChangedListener> changingListeners_ = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners_ = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint_;
	private Paint valuePaint_;
	private Paint linePaint_;
	private int itemHeight_;

	/** 内容相对当前项的垂直偏移, 正值表示向下 */
	private int scrollingOffset_;
	private boolean isScrollingPerformed_;
	private boolean touching_;
	private boolean scrollerActive_;
	private boolean justifying_;
	private boolean flinging_;
	private int lastScrollY_;
	private float lastTouchY_;

	private GestureDetector gestureDetector_;
	private Scroller scroller_;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemPaint_ = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint_.setTextSize(textSize);
		itemPaint_.setTextAlign(Paint.Align.CENTER);
		itemPaint_.setColor(Color.GRAY);
		valuePaint_ = new Paint(itemPaint_);
		valuePaint_.setColor(Color.BLACK);
		valuePaint_.setTypeface(Typeface.DEFAULT_BOLD);
		linePaint_ = new Paint();
		linePaint_.setColor(Color.LTGRAY);
		linePaint_.setStrokeWidth(2);
		itemHeight_ = (int) (textSize + dp(ITEM_SPACE_DP));
		scroller_ = new Scroller(context);
		gestureDetector_ = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY_ = 0;
				scroller_.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				scrollerActive_ = true;
				justifying_ = false;
				flinging_ = true;
				invalidate();
				return true;
			}
		});
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getContext().getResources().getDisplayMetrics());
	}

	public WheelAdapter getAdapter() {
		return adapter_;
	}

	public void setAdapter(WheelAdapter adapter) {
		adapter_ = adapter;
		int count = itemCount();
		if (currentItem_ >= count) {
			currentItem_ = Math.max(0, count - 1);
		}
		scrollingOffset_ = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems_ = count;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic_;
	}

	public void setCyclic(boolean isCyclic) {
		isCyclic_ = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem_;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps on a cyclic wheel and is ignored otherwise. With animated,
	 * the new item glides into the middle band.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic_) {
				return;
			}
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		if (index == currentItem_) {
			return;
		}
		int old = currentItem_;
		currentItem_ = index;
		scrollingOffset_ = 0;
		notifyChangingListeners(old, index);
		if (animated && itemHeight_ > 0) {
			scrollingOffset_ = (index > old ? 1 : -1) * (itemHeight_ / 2 - 1);
			justify();
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners_.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners_.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners_)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int itemCount() {
		return adapter_ == null ? 0 : adapter_.getItemCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) dp(MIN_WIDTH_DP);
		int count = Math.min(itemCount(), 100);
		for (int i = 0; i < count; i++) {
			String text = adapter_.getItemText(i);
			if (text != null) {
				width = Math.max(width, (int) valuePaint_.measureText(text));
			}
		}
		width += getPaddingLeft() + getPaddingRight() + (int) dp(ITEM_SPACE_DP);
		int height = itemHeight_ * visibleItems_ + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2.0F;
		float centerX = getWidth() / 2.0F;
		int count = itemCount();
		if (count > 0) {
			int half = visibleItems_ / 2 + 1;
			for (int k = -half; k <= half; k++) {
				int index = currentItem_ + k;
				if (isCyclic_) {
					index %= count;
					if (index < 0) {
						index += count;
					}
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter_.getItemText(index);
				if (text == null) {
					continue;
				}
				Paint paint = (k == 0) ? valuePaint_ : itemPaint_;
				float y = centerY + k * itemHeight_ + scrollingOffset_;
				canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
		float bandTop = centerY - itemHeight_ / 2.0F;
		float bandBottom = centerY + itemHeight_ / 2.0F;
		canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint_);
		canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint_);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching_ = true;
			flinging_ = false;
			scroller_.forceFinished(true);
			scrollerActive_ = false;
			justifying_ = false;
			lastTouchY_ = event.getY();
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY_);
			if (delta != 0) {
				lastTouchY_ = event.getY();
				doScroll(delta);
				invalidate();
			}
			break;
		default:
			break;
		}
		gestureDetector_.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching_ = false;
			if (!flinging_) {
				justify();
			}
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed_) {
			isScrollingPerformed_ = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners_)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed_) {
			isScrollingPerformed_ = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners_)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the content by delta pixels, stepping the current item once per whole item height.
	 * A non-cyclic wheel stops at its first and last item, overshooting by less than one item.
	 */
	private void doScroll(int delta) {
		int count = itemCount();
		if (count == 0 || itemHeight_ == 0) {
			scrollingOffset_ = 0;
			return;
		}
		scrollingOffset_ += delta;
		int steps = scrollingOffset_ / itemHeight_;
		int pos = currentItem_ - steps;
		if (isCyclic_) {
			pos %= count;
			if (pos < 0) {
				pos += count;
			}
		} else if (pos < 0 || pos >= count) {
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem_ - pos;
			scroller_.forceFinished(true);
		}
		int offset = scrollingOffset_ - steps * itemHeight_;
		if (pos != currentItem_) {
			int old = currentItem_;
			currentItem_ = pos;
			notifyChangingListeners(old, pos);
		}
		if (offset >= itemHeight_) {
			offset = itemHeight_ - 1;
		} else if (offset <= -itemHeight_) {
			offset = -itemHeight_ + 1;
		}
		scrollingOffset_ = offset;
	}

	/**
	 * Glides to the nearest whole item.
	 */
	private void justify() {
		int offset = scrollingOffset_;
		int count = itemCount();
		boolean canGoUp = isCyclic_ || currentItem_ > 0;
		boolean canGoDown = isCyclic_ || currentItem_ < count - 1;
		int delta;
		if (offset > itemHeight_ / 2 && canGoUp) {
			delta = itemHeight_ - offset;
		} else if (-offset > itemHeight_ / 2 && canGoDown) {
			delta = -itemHeight_ - offset;
		} else {
			delta = -offset;
		}
		if (delta != 0) {
			lastScrollY_ = 0;
			scroller_.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
			scrollerActive_ = true;
			justifying_ = true;
			invalidate();
		} else {
			justifying_ = false;
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		if (!scrollerActive_ || touching_) {
			return;
		}
		if (scroller_.computeScrollOffset()) {
			int y = scroller_.getCurrY();
			int delta = y - lastScrollY_;
			lastScrollY_ = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidate();
			return;
		}
		scrollerActive_ = false;
		flinging_ = false;
		if (justifying_) {
			justifying_ = false;
			scrollingOffset_ = 0;
			finishScrolling();
		} else {
			justify();
		}
	}
}
