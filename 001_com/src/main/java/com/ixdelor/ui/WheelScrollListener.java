/*
 * Saves the wheel's item into BOCMainHome.selectedIndex once scrolling stops;
 * WheelConfirmClickListener later reads that index to show the chosen certificate name.
 */
package com.ixdelor.ui;

import com.ixdelor.ui.specialwidget.OnWheelScrollListener;
import com.ixdelor.ui.specialwidget.WheelView;

final class WheelScrollListener implements OnWheelScrollListener
{

	WheelScrollListener(BOCMainHome bocmainhome)
	{
		home = bocmainhome;
	}

	@Override
	public final void onScrollingFinished(WheelView wheelview)
	{
		home.selectedIndex = wheelview.getCurrentItem();
	}

	@Override
	public final void onScrollingStarted(WheelView wheelview)
	{}

	final BOCMainHome home;
}
