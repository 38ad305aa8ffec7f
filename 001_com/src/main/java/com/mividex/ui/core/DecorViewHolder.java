/*
 * Root holder built around its own empty FrameLayout. When its view is applied, the view is made
 * transparent and focusable and is set to fill its parent, anchored top-left.
 */
package com.mividex.ui.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DecorViewHolder extends ViewHolder {

	public DecorViewHolder(Context activity) {
		super(activity, new FrameLayout(activity));
	}

	@Override
	protected void onApplyView(View view) {
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setFocusable(true);
		enhanceAnimation(null, view);
		view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		// Layout params are set last and replace any the view already had.
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
	}

}
