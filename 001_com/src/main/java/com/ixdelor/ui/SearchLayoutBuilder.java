/*
 * Builds the search screen on the UI thread from the option lists that CityTypeLoadTask stored in
 * nodeMap. It parses the "types" data into parallel arrays of labels and values, wires the header
 * to the type popup and initialises the city chooser from the "citys" data. It also gives the
 * search input a right-hand drawable whose touch zone DrawableTouchListener checks. The map view
 * is detached from any earlier parent, cleared of overlays and placed in the new layout, which
 * then replaces the container content and is pushed through pushView.
 */
package com.ixdelor.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdelor.R;
import com.ixdelor.ui.specialwidget.MyCityChoose;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchLayoutBuilder implements Runnable {
	final CityTypeLoadTask parent;

	SearchLayoutBuilder(CityTypeLoadTask parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.infoLayout = (LinearLayout) parent.activity.getLayoutInflater().inflate(R.layout.info_layout_search, null);

		LinearLayout layout = (LinearLayout)parent.activity.infoLayout.findViewById(R.id.infolayout_head);
		// Insertion order is kept, so types appear in reply order; a repeated name keeps its first
		// position but takes the last value.
		LinkedHashMap popupWindowMap = new LinkedHashMap();

		try {
			// The types data must be a JSON array of objects with "name" and "value"; a parse
			// error stops the loop and keeps only the entries read so far, possibly none.
			JSONArray ja = new JSONArray(parent.activity.nodeMap.get("types").getValue());
			for(int index = 0; index < ja.length(); ++index) {
				JSONObject item = (JSONObject)ja.get(index);
				String name = item.getString("name");
				String value = item.getString("value");
				popupWindowMap.put(name, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// popupItems holds the shown labels and aroundNames the matching values, so one
		// sectionIndex picks from both; entries {ATM: 1, Branch: 2} give [ATM, Branch] and [1, 2].
		parent.activity.popupItems = new String[popupWindowMap.size()];
		parent.activity.aroundNames = new String[popupWindowMap.size()];
		int i = 0;
		Set set = popupWindowMap.entrySet();
		for(Iterator iterator = set.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry)iterator.next();
			parent.activity.popupItems[i] = (String)entry.getKey();
			parent.activity.aroundNames[i] = (String)entry.getValue();
			++i;
		}

        layout.setOnClickListener(new SearchLayoutClickListener(this));

		parent.activity.cityChooser = (MyCityChoose)parent.activity.infoLayout.findViewById(R.id.info_layout_city_chooser);
		parent.activity.cityChooser.init(parent.activity, parent.activity.nodeMap.get("citys").getValue());
		parent.activity.searchInput = (AutoCompleteTextView)parent.activity.infoLayout.findViewById(R.id.infolayout_input);
		BitmapDrawable drawable = (BitmapDrawable)parent.activity.getResources().getDrawable(R.drawable.loc_down2);
		parent.activity.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// For example, a 48-pixel icon with 12 pixels of left padding gives a 60-pixel hit zone.
		float drawableWidth = drawable.getIntrinsicWidth() + parent.activity.searchInput.getPaddingLeft();
        parent.activity.searchInput.setOnTouchListener(new DrawableTouchListener(this, drawableWidth));
        parent.activity.mapContainer.removeAllViews();
        parent.activity.initMapActivity(parent.activity.app.sdkClient);
        // A view can have only one parent, so the map view is removed from its old one first;
        // otherwise addView throws IllegalStateException.
        ViewParent mapParent = parent.activity.mapView.getParent();
        if(mapParent != null) {
        	((ViewGroup)mapParent).removeView(parent.activity.mapView);
        }

        // Overlays from earlier screens are dropped before the map joins the new layout.
        parent.activity.mapView.getOverlays().clear();
        parent.activity.infoLayout.addView(parent.activity.mapView);
        LocationServiceActivity.updateLoadingState(parent.activity, true, true);
        parent.activity.mapContainer.addView(parent.activity.infoLayout);
        LocationServiceActivity.pushView(parent.activity, parent.activity.infoLayout, parent.activity.currentStackKey);
	}
}
