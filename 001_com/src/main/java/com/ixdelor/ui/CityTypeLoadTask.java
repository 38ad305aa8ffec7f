/*
 * Fetches the city and type option lists from the server, stores them on the activity, and then
 * builds the search layout from them. run posts to the city/type path and reads the "citys" and
 * "types" objects from the JSON reply. Each is kept in activity.nodeMap as a KeyValue of its
 * parameter name and raw data string. onSuccess then runs a SearchLayoutBuilder on the UI thread,
 * which reads that map.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.KeyValue;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class CityTypeLoadTask extends WaitDialog.Task {
	final LocationServiceActivity activity;

	CityTypeLoadTask(LocationServiceActivity activity) {
		super(0);
		this.activity = activity;
	}

	@Override
	public final void onFailure(WaitDialog dialog) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = errmsg_;
		activity.nodeHandler.sendMessage(msg);
		super.onFailure(dialog);
	}

	@Override
	public final void onSuccess(WaitDialog dialog) {
		Message msg = new Message();
		msg.what = 2;
		activity.runOnUiThread(new SearchLayoutBuilder(this));
		activity.nodeHandler.sendMessage(msg);
		super.onSuccess(dialog);
	}

	@Override
	public final void run(WaitDialog dialog) throws Exception {
		String url = Utils.SERVER_URI + AppConfig2.gisCityTypePath;
		Map<String, KeyValue> map = new HashMap<String, KeyValue>();
		// "citys" and "types" arrive as JSON text inside string fields, so each is parsed a second
		// time; any missing key makes getString throw JSONException and ends run.
		String response = (String) AppContext.getInstance().httpManager.sendPostRequest(url, null, null, null, null);
		JSONObject json = new JSONObject(response);
		JSONObject citys = new JSONObject(json.getString("citys"));
		map.put("citys", new KeyValue(citys.getString("paramName"), citys.getString("data")));
		JSONObject types = new JSONObject(json.getString("types"));
		map.put("types", new KeyValue(types.getString("paramName"), types.getString("data")));
		// The map is assigned only after both entries are parsed, so a reply missing either part
		// never replaces nodeMap.
		activity.nodeMap = map;
	}
}
