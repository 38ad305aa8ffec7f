/*
 * Lays an inflated progress layout over a given RelativeLayout and fades it in and out. The
 * constructor inflates the layout, adds it to the container invisible, and builds the 300 ms show
 * and hide alpha animations. Their listeners receive this object. setContent stores the text and
 * its style, and show applies the text and position before starting the fade-in. Both show and
 * hide check the package-visible flag visible, which this class only sets to false in init.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

public class FloatProgressBar
{
	private int marginLeft;
	private int marginTop;
	private int contentWidth;
	private int contentHeight;
	boolean visible;
	private String text = "";
	private int textSize;
	private int textColor;
	View root;
	private Context context;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private TextView textView;
	private RelativeLayout container;

	/**
	 * The view passed in must be a RelativeLayout, because the cast throws ClassCastException for
	 * any other type.
	 */
	public FloatProgressBar(Context context, View view)
	{
		this.context = context;
		this.container = ((RelativeLayout)view);
		init();
	}

	private void init() {
		this.marginLeft = 0;
		this.marginTop = 0;
		this.visible = false;
		this.textSize = 16;
		this.textColor = -1;
		this.root = LayoutInflater.from(this.context).inflate(
			R.layout.ui_float_gressbar, null);
		this.textView = ((TextView)this.root.findViewById(R.id.tv_gress_content));
		this.container.addView(this.root);
		this.root.setVisibility(View.INVISIBLE);
		createAnimations();
	}

	private void createAnimations()
	{
		this.showAnimation = new AlphaAnimation(0.0F, 1.0F);
		this.showAnimation.setDuration(300L);
		// setFillAfter keeps the final alpha after each animation, so the layout stays shown or
		// faded out instead of jumping back.
		this.showAnimation.setFillAfter(true);
		this.showAnimation.setAnimationListener(new FloatProgressBarShowListener(this));

		this.hideAnimation = new AlphaAnimation(1.0F, 0.0F);
		this.hideAnimation.setDuration(300L);
		this.hideAnimation.setFillAfter(true);
		this.hideAnimation.setAnimationListener(new FloatProgressBarHideListener(this));
	}

	/**
	 * Size and colour go to the TextView at once, but the text is only applied on the next show.
	 * The method returns this so calls can be chained.
	 */
	public FloatProgressBar setContent(String text, int textSize,
		int textColor) {
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		if (this.textView != null) {
			this.textView.setTextSize(this.textSize);
			this.textView.setTextColor(this.textColor);
		}
		return this;
	}

	public void hide() {
		// Hide only starts the fade when visible is true, so calling it while the layout is hidden
		// does nothing.
		if ((this.root != null) && (this.visible))
			this.root.startAnimation(this.hideAnimation);
	}

	public void show()
	{
		if (this.visible) {
			return;
		}
		try {
			this.textView.setText(this.text);
			// The container's measured size is cached the first time both values are positive.
			// While either is 0, for example before layout, it is measured again on every show.
			if ((this.contentWidth <= 0) || (this.contentHeight <= 0)) {
				this.contentWidth = this.container.getMeasuredWidth();
				this.contentHeight = this.container.getMeasuredHeight();
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-2, -2);

			// centred unless a margin was set
			if ((this.marginLeft == 0) && (this.marginTop == 0)) {
				params.addRule(13, -1);
			} else {
				params.setMargins(this.marginLeft, this.marginTop, 0, 0);
			}
			this.root.setLayoutParams(params);

			if (this.root != null)
				this.root.startAnimation(this.showAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isVisible() {
		return this.visible;
	}
}
