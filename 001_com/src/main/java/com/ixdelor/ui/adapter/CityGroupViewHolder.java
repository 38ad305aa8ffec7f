/*
 * Caches one group row's grid and title views. CityGroupAdapter.getView fills it and keeps it in
 * the row's tag.
 */
package com.ixdelor.ui.adapter;

import android.widget.GridView;
import android.widget.TextView;

final class CityGroupViewHolder {

	final CityGroupAdapter groupAdapter;

	GridView gridView;

	TextView titleView;

	CityGroupViewHolder(CityGroupAdapter adapter) {
		super();
		groupAdapter = adapter;
	}
}
