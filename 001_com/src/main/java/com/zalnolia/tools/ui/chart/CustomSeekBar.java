package com.zalnolia.tools.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zalnolia.tools.ui.Component;

/**
 * Slider along the bottom of LPPlotLayout (selectedType "1"). Dragging the thumb moves lineView_'s
 * vertical line over the chart, scrolling the chart when the thumb reaches an edge; on release the
 * line snaps to the nearest item of the chart and that item's onclick runs.
 */
public class CustomSeekBar extends View {

	/** 滑块宽度 */
	public int sliderWidth_;
	/** 随滑块移动的竖线层 */
	public LPBackgroundLayout lineView_;

	private Component chart_;
	private HorizontalScrollView scrollView_;
	/** 滑块左边位置 */
	private float thumbX_;
	private final Paint paint_;

	public CustomSeekBar(Context context) {
		super(context);
		paint_ = new Paint();
		paint_.setAntiAlias(true);
	}

	public void setChartAndScrollView(Component chart, HorizontalScrollView scrollView) {
		chart_ = chart;
		scrollView_ = scrollView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		paint_.setColor(Color.LTGRAY);
		canvas.drawRect(sliderWidth_ >> 1, (h >> 1) - 2, getWidth() - (sliderWidth_ >> 1), (h >> 1) + 2, paint_);
		paint_.setColor(Color.DKGRAY);
		canvas.drawRect(thumbX_, (h - sliderWidth_) >> 1, thumbX_ + sliderWidth_, (h + sliderWidth_) >> 1, paint_);
	}

	/**
	 * x of the thumb's centre in chart coordinates.
	 */
	private float chartX() {
		int scrollX = scrollView_ == null ? 0 : scrollView_.getScrollX();
		return scrollX + thumbX_;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - (sliderWidth_ >> 1);
		float max = getWidth() - sliderWidth_;
		thumbX_ = Math.max(0, Math.min(x, max));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (scrollView_ != null) {
				if (thumbX_ <= 0) {
					scrollView_.scrollBy(-sliderWidth_, 0);
				} else if (thumbX_ >= max) {
					scrollView_.scrollBy(sliderWidth_, 0);
				}
			}
			if (lineView_ != null) {
				lineView_.setLineX(chartX());
			}
			break;
		case MotionEvent.ACTION_UP:
			selectNearest();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void selectNearest() {
		if (chart_ == null || chart_.childrenList_ == null || chart_.childrenList_.isEmpty()) {
			return;
		}
		float x = chartX();
		Component nearest = null;
		for (Component c : chart_.childrenList_) {
			if (nearest == null || Math.abs(c.left_ - x) < Math.abs(nearest.left_ - x)) {
				nearest = c;
			}
		}
		if (lineView_ != null) {
			lineView_.setLineX(nearest.left_);
		}
		String onclick = nearest.getPropertyByName("onclick");
		if (onclick != null && !onclick.equals("")) {
			chart_.onClick(onclick);
		}
	}
}
