/*
 * Handles a tap on one bottom-bar tab: it clears the toast utility's isBranchBank flag, marks the
 * tab at its fixed index as selected, then reports that index through LPBottomBar.onTabSelected.
 */
package com.ixdelor.ui.views;

import android.view.View;

import com.zalnolia.tools.utils.LPToastUtil;

final class BottomBarClickListener implements View.OnClickListener 
{
	final LPBottomBar bar;
	private final int index;

	BottomBarClickListener(LPBottomBar bar, int index)
	{
		this.bar = bar;
		this.index = index;
	}

	public final void onClick(View view) {
		LPToastUtil.getInstance().isBranchBank = false;
		bar.setSelectedIndex(index);
		LPBottomBar.onTabSelected(bar, index);
	}
}
