package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs laid out inside it (ids menu_ty1.. and the families after it). A click selects a
 * tab and tells the listener the row's number (menuId: 0 quotes, 1 news, 2 the left lists) and
 * the tab's index.
 */
public class MenuItemView extends LinearLayout {
	private static final int[] TAB_IDS = { R.id.menu_ty1, R.id.menu_ty2, R.id.menu_ty3, R.id.menu_ty4,
			R.id.menu_ty11, R.id.menu_ty22, R.id.menu_ty23, R.id.menu_ty24, R.id.menu_ty31, R.id.menu_ty32,
			R.id.menu_ty33, R.id.menu_ty41, R.id.menu_ty42, R.id.menu_ty43, R.id.menu_ty44, R.id.moreCont,
			R.id.btnMoreNews };
	WindowsManager screen;
	int selectedIndex;
	int menuId;
	OptionSelectListener menuChangeListener;
	private final List<TextView> tabs = new ArrayList<TextView>();

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof WindowsManager)
			screen = (WindowsManager) context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int id = getId();
		menuId = id == R.id.newMenu ? 1 : id == R.id.LeftMenu ? 2 : 0;
		MenuItemClickListener listener = new MenuItemClickListener(this);
		collect(this, listener);
		refreshSelection();
	}

	private void collect(ViewGroup group, MenuItemClickListener listener) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			for (int j = 0; j < TAB_IDS.length; j++) {
				if (child.getId() == TAB_IDS[j]) {
					child.setOnClickListener(listener);
					if (j < TAB_IDS.length - 2 && child instanceof TextView)
						tabs.add((TextView) child);
				}
			}
			if (child instanceof ViewGroup)
				collect((ViewGroup) child, listener);
		}
	}

	public void setMenuListener(OptionSelectListener listener) {
		this.menuChangeListener = listener;
	}

	/** The tab titles, in tab order; tabs past the list keep theirs. */
	public void setMenuItems(List<String> names) {
		for (int i = 0; names != null && i < names.size() && i < tabs.size(); i++)
			tabs.get(i).setText(names.get(i));
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void refreshSelection() {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == selectedIndex);
			tabs.get(i).setTextColor(i == selectedIndex ? 0xFFFFC000 : 0xFFFFFFFF);
		}
	}
}
