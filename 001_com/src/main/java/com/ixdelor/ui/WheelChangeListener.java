package com.ixdelor.ui;

import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.specialwidget.OnWheelChangedListener;
import com.ixdelor.ui.specialwidget.WheelView;

final class WheelChangeListener implements OnWheelChangedListener {
	final LocationServiceActivity activity;
	
	private final WheelView wheelView;
	private final String[][] data;
	
	WheelChangeListener(LocationServiceActivity activity, WheelView wheelView, String[][] data) {
		this.activity = activity;
		this.wheelView = wheelView;
		this.data = data;
	}

	@Override
	public void onChanged(WheelView view, int oldValue, int newValue) {
		// newValue indexes data, so it must be below data.length. The second wheel then returns
		// to selectedIndex3, which must fit the new list.
		wheelView.setAdapter(new ArrayWheelAdapter2<String>(data[newValue], (byte) 0));
		wheelView.setCurrentItem(activity.selectedIndex3);
	}
}
