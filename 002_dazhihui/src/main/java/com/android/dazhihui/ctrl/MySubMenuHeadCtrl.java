/*
 * Draws a centered header of a bold white title and an arrow image. The title comes from
 * AppState.subMenuTitles, indexed through itemIndexes at selectedIndex, so setItemIndexes must run
 * before a title can show; setItemIndexes itself does not redraw. refreshTitle also resets the
 * arrow to the down image, updateTitle changes only the text, and getSelectedIndex calls
 * updateTitle on every read.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;

public class MySubMenuHeadCtrl extends LinearLayout {
	private Context context;
	private TextView titleView;
	private ImageView arrowView;
	private int selectedIndex;
	private int[] itemIndexes;
	private boolean highlighted;

	public MySubMenuHeadCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		initLayout();
	}

	public MySubMenuHeadCtrl(Context context) {
		this(context, null);
	}

	private void initLayout() {
		// Clearing first keeps a repeated call from adding a second title and arrow.
		removeAllViews();
		titleView = new TextView(context);
		// AppState.fontSize is applied in pixels here.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.fontSize);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(VISIBLE);
		titleView.setTextColor(Color.WHITE);
		LayoutParams lp_titleView = new LinearLayout.LayoutParams(
				(int) getContext().getResources().getDimension(R.dimen.dip60),
				LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(lp_titleView);
		arrowView = new ImageView(context);
		// arrowView is already assigned, so the down image is set; showArrowDown does nothing
		// while arrowView is null.
		showArrowDown();
		LinearLayout.LayoutParams lp_rowView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_rowView.setMargins(0, 0, 10, 0);
		arrowView.setLayoutParams(lp_rowView);
		addView(titleView);
		addView(arrowView);
	}

	public void refreshTitle() {
		// Nothing changes while the indexes are unset or selectedIndex is past their end.
		if (itemIndexes != null && titleView != null && arrowView != null
				&& selectedIndex < itemIndexes.length) {
			String title = AppState.subMenuTitles.elementAt(itemIndexes[selectedIndex]);
			titleView.setText(title);
			showArrowDown();
		}
	}

	public void setSelectedIndex(int index) {
		// Example: indexes {4, 1} with index 1 show subMenuTitles element 1 with the down arrow.
		selectedIndex = index;
		refreshTitle();
	}

	public int[] getItemIndexes() {
		return itemIndexes;
	}

	public void setItemIndexes(int[] indexes) {
		itemIndexes = indexes;
	}

	public int getSelectedIndex() {
		updateTitle();
		return selectedIndex;
	}

	public void updateTitle() {
		if (itemIndexes != null && titleView != null && arrowView != null
				&& selectedIndex < itemIndexes.length) {
			String title = AppState.subMenuTitles.elementAt(itemIndexes[selectedIndex]);
			titleView.setText(title);
		}
	}

	public void showArrowUp() {
		if (arrowView != null)
			arrowView.setImageResource(R.drawable.pupup);
	}

	public void showArrowDown() {
		if (arrowView != null)
			arrowView.setImageResource(R.drawable.pupdown);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
