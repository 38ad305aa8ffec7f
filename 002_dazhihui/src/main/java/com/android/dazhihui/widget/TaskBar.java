package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.WindowsManager;

/**
 * The icon bar of the list screens. Each icon's id is the number of its action (see
 * TaskBarClickListener): own stocks, menu, back, refresh, rankings and the markets.
 */
public class TaskBar extends LinearLayout {
	private static final int[] ACTIONS = { 0, 6, 7, 3, 5, 4 };
	private static final int[] ICONS = { android.R.drawable.star_big_off, android.R.drawable.ic_menu_sort_by_size,
			android.R.drawable.ic_menu_mapmode, android.R.drawable.ic_menu_more, android.R.drawable.ic_popup_sync,
			android.R.drawable.ic_menu_revert };
	/** The screen the icons act for. */
	public WindowsManager screen;
	private int style;

	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof WindowsManager)
			screen = (WindowsManager) context;
		setOrientation(HORIZONTAL);
		TaskBarClickListener listener = new TaskBarClickListener(this);
		for (int i = 0; i < ACTIONS.length; i++) {
			ImageView icon = new ImageView(context);
			icon.setId(ACTIONS[i]);
			icon.setImageResource(ICONS[i]);
			icon.setOnClickListener(listener);
			addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Marks the icon of the screen shown; -1 marks none. */
	public void setSelectedIndex(int index) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == index);
	}

	public void setCurrentIndex(int index) { setSelectedIndex(index); }
	public void setCurrentItem(int index) { setSelectedIndex(index); }
	public void setSelectedTab(int index) { setSelectedIndex(index); }

	/**
	 * The bar's look, given by the screen's number for it; 13 adds the icon of the list's columns
	 * (action 13, the hot-key choice).
	 */
	public void setStyle(int style) {
		this.style = style;
		if (style == 13 && findViewById(13) == null) {
			ImageView icon = new ImageView(getContext());
			icon.setId(13);
			icon.setImageResource(android.R.drawable.ic_menu_preferences);
			icon.setOnClickListener(new TaskBarClickListener(this));
			addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setBarType(int style) { setStyle(style); }
	public void setButtonGroup(int style) { setStyle(style); }
	public void setBackgroundStyle(int style) { setStyle(style); }
	public void setButtonStyle(int style) { setStyle(style); }
	public void setMode(int style) { setStyle(style); }
	public void setType(int style) { setStyle(style); }
}
