/*
 * Turns a JSON array of nearby branches into the drop-down list of searchInput. Each element's
 * distance and name form a display label in districtNames, its branchBody goes into areaNames at
 * the same index, and sortedParams maps body to label. The handler then attaches an adapter over
 * districtNames, plus touch and item-click listeners that later read these arrays.
 */
package com.ixdelor.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.ixdelor.R;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BranchListHandler extends Handler {

	final LocationServiceActivity activity;

	BranchListHandler(LocationServiceActivity locationserviceactivity) {
		super();
		activity = locationserviceactivity;
	}

	public final void handleMessage(Message message) {
		String reply = (String) message.obj;
		JSONArray jsonarray = null;

		try {
			jsonarray = new JSONArray(reply);
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
			// Unparseable text becomes an empty array, so the drop-down is reset to empty rather
			// than left showing old entries.
			jsonarray = new JSONArray();
		}
		activity.sortedParams = new TreeMap();
		activity.districtNames = new String[jsonarray.length()];
		// areaNames is only replaced when at least one branch arrived; on an empty reply it keeps
		// its earlier contents while districtNames becomes empty.
		if (jsonarray.length() > 0) {
			activity.areaNames = new String[jsonarray.length()];
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					JSONObject branch = (JSONObject) jsonarray.get(i);
					// Label is the distance, a fixed suffix and the name; the same text goes into
					// districtNames below.
					activity.sortedParams.put(branch.getString("branchBody"), (new StringBuilder(String.valueOf(branch.getString("distance")))).append("\u7C73    ").append(branch.getString("name")).toString());
					activity.districtNames[i] = (new StringBuilder(String.valueOf(branch.getString("distance")))).append("\u7C73    ").append(branch.getString("name")).toString();
					activity.areaNames[i] = branch.getString("branchBody");
				} catch (JSONException jsonexception1) {
					// A missing field in any element empties the whole list and stops the loop;
					// areaNames keeps what was filled so far.
					activity.sortedParams.clear();
					activity.districtNames = new String[0];
					jsonexception1.printStackTrace();
					break;
				}
			}

		}
		ArrayAdapter arrayadapter = new ArrayAdapter(activity, R.layout.drop_list_item, activity.districtNames);
		activity.searchInput.setAdapter(arrayadapter);
		// Icon width plus left padding gives the touch listener's offset, e.g. width 40 and
		// padding 20 give 60.
		float iconOffset = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.branch_list_handler_f)).getIntrinsicWidth() + activity.searchInput.getPaddingLeft();
		activity.searchInput.setOnTouchListener(new DropDownTouchListener(this, iconOffset));
		activity.searchInput.setOnItemClickListener(new BranchItemClickListener(this));
	}
}
