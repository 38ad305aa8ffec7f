/*
 * Runs a keyword search for branch marks in the chosen city and type, then shows the results. run
 * builds the query from the option parameter names, the chooser's city, the keyword and the
 * selected type. It keeps that query in activity.searchKeyword and fetches a BranchPage into
 * result. onSuccess schedules PoiResultViewBuilder on the UI thread and sends what 2 to
 * nodeHandler, while onFailure sends the error as what 3.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.branch.NearbyBranchApi;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.model.BranchPage;
import com.ixdelor.model.KeyValue;
import com.ixdelor.ui.specialwidget.MyCityChoose;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.Map;

final class PoiSearchTask extends WaitDialog.Task {
	/**
	 * Page read by PoiResultViewBuilder; only run sets it.
	 */
	BranchPage result;
	final LocationServiceActivity activity;
	/**
	 * Must hold KeyValue entries under "citys" and "types", whose keys supply the query parameter
	 * names.
	 */
	private final Map options;
	private final MyCityChoose cityChooser;
	private final String keyword;

	PoiSearchTask(LocationServiceActivity activity, Map options, MyCityChoose cityChooser, String keyword) {
		super(0);
		this.activity = activity;
		this.options = options;
		this.cityChooser = cityChooser;
		this.keyword = keyword;
	}

	@Override
	public final void onFailure(WaitDialog dialog) {
		Utils.printOutToConsole(getErrMsg());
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
		activity.runOnUiThread(new PoiResultViewBuilder(this));
		activity.nodeHandler.sendMessage(msg);
		super.onSuccess(dialog);
	}

	@Override
	public final void run(WaitDialog dialog) throws Exception {
		String url = Utils.SERVER_URI + AppConfig2.gisGetNodePath;
		// Builds "<cityParam>=<city>&q=<keyword>&<typeParam>=<type>&p=1". The parameter names come
		// from options and the values are URI-escaped. sectionIndex (the chosen type) must index
		// aroundNames. The full query is kept in searchKeyword.
		activity.searchKeyword = new StringBuilder(String.valueOf(((KeyValue) options.get("citys")).getKey())).append("=").append(Utils.escapeURIComponent(cityChooser.getValue())).append("&q=").append(Utils.escapeURIComponent(keyword)).append("&").append(((KeyValue) options.get("types")).getKey()).append("=").append(Utils.escapeURIComponent(activity.aroundNames[activity.sectionIndex])).append("&p=1").toString();
		// searchKeyword is joined straight onto the path, so any separator before the first
		// parameter has to come from gisGetNodePath.
		result = NearbyBranchApi.fetchMarkPage(url + activity.searchKeyword);
	}
}
