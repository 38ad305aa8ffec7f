package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The ad banner: one picture at a time. Showing it fades it in and tells the listener when it is
 * in (onAdvertFinished); a tap on it is onAdvertClicked, closing it onAdvertChanged. A closed
 * banner stays closed.
 */
public class AdverView extends FrameLayout implements View.OnClickListener {
	AdverListener listener;
	private final ImageView imageView;
	private boolean closed;
	private boolean started;
	private boolean ready;
	private boolean animating;

	public AdverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setVisibility(GONE);
	}

	public void setAdverListener(AdverListener listener) {
		this.listener = listener;
	}

	public void setListener(AdverListener listener) {
		setAdverListener(listener);
	}

	public void onClick(View v) {
		if (listener != null)
			listener.onAdvertClicked(this);
	}

	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setAdData(Bitmap bitmap) {
		setImage(bitmap);
	}

	public void setAdReady(boolean ready) {
		this.ready = ready;
	}

	/** Fades the banner in unless it was closed. */
	public void show() {
		if (closed || getVisibility() == VISIBLE)
			return;
		setVisibility(VISIBLE);
		Animation fade = new AlphaAnimation(0.0F, 1.0F);
		fade.setDuration(500);
		fade.setAnimationListener(new AdverAnimationListener(this));
		animating = true;
		startAnimation(fade);
	}

	public void startShowing() {
		show();
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	public boolean isBusy() {
		return animating || !ready;
	}

	/** Closes the banner for good. */
	public void setClosed(boolean closed) {
		this.closed = closed;
		if (closed) {
			hide();
			if (listener != null)
				listener.onAdvertChanged();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public void start() {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		clearAnimation();
		animating = false;
	}

	/** Back to the first page: the picture is dropped until the next one is set. */
	public void reset() {
		imageView.setImageBitmap(null);
	}

	public void release() {
		stop();
		reset();
	}
}
