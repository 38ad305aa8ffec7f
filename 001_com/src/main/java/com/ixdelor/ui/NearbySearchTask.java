/*
 * Searches for branches around the activity's current point and reports them to shopHandler. run
 * builds "lo=…&la=…&type=…" from pointLon, pointLat and the optional type, then fetches the branch
 * map through NearbyBranchApi. It also posts the same URL through httpManager and keeps that reply
 * in activity.selectedName. onSuccess forwards selectedName to callbackHandler once when
 * pendingRefresh is set, then sends the results as what 2 with a zoomLevel that depends on whether
 * any came back.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.branch.NearbyBranchApi;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.BranchBean;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

final class NearbySearchTask extends WaitDialog.Task {
	final LocationServiceActivity activity;
    /**
     * Branches keyed by integer; null until run fills it, and a null or empty map both count as no
     * results.
     */
    HashMap<Integer, BranchBean> results = null;
    /**
     * Path appended to SERVER_URI; null selects the default around-search path and leaves
     * pendingRefresh untouched.
     */
    private final String urlPath;
    private final  String type;

    NearbySearchTask(LocationServiceActivity activity, String urlPath, String type){
		super(0);
		this.activity = activity;

        // URL
		this.urlPath = urlPath;
        //类型
        this.type = type;

	}
    
	@Override
	public final void onFailure(WaitDialog dialog) {
		super.onFailure(dialog);
		
		Utils.printOutToConsole(this.getErrMsg());
		
		Message msg = new Message();
        msg.what = 3;
        msg.obj = this.errmsg_;
        this.activity.shopHandler.sendMessage(msg);
	}
	
	@Override
	public final void onSuccess(WaitDialog dialog) {
		super.onSuccess(dialog);
		
		// pendingRefresh is set in run only when a urlPath was given, and it is cleared here so
		// the tag message goes out at most once per such search.
		if(this.activity.pendingRefresh && this.activity.selectedName != null){
			this.activity.pendingRefresh = false;
			Message tagMsg = new Message();
        	tagMsg.obj = this.activity.selectedName;
        	this.activity.callbackHandler.sendMessage(tagMsg);   
		}
		
		Message msg = new Message();
		msg.what = 2;
		// A non-empty result is attached and gives zoomLevel 5; an empty or null one sends no
		// payload and gives 4.
		if(this.results != null && this.results.size() > 0) {
			msg.obj = this.results;
			this.activity.zoomLevel = 5;
		} else {
			this.activity.zoomLevel = 4;
		}
		this.activity.shopHandler.sendMessage(msg);
	}
	
	@Override
	public final void run(WaitDialog wd) throws Exception {
		// With urlPath null, lon 121.47, lat 31.23 and type null, the request becomes SERVER_URI
		// plus the around path plus "lo=121.47&la=31.23&type=".
		String url = null;
		if (urlPath != null) {
			url = Utils.SERVER_URI + urlPath;
			this.activity.pendingRefresh = true;
		} else {
			url = Utils.SERVER_URI + AppConfig2.gisSearchAroundPath;
		}

		StringBuffer sb = new StringBuffer();

        sb.append("lo=" + activity.pointLon);
        sb.append("&la=" + activity.pointLat);
        if(type==null){
        	sb.append("&type=");
        }else{
        	// The one-argument URLEncoder.encode uses the platform default charset.
        	sb.append("&type="+URLEncoder.encode(type));
        }
		

		results = NearbyBranchApi.fetchBranches(url + sb.toString());
		String response = (String) AppContext.getInstance().httpManager.sendPostRequest(url + sb.toString(), null, null, null, null);
		Utils.printOutToConsole("\u5468\u8fb9\u641c\u7d22\u62a5\u6587:" + response);
		this.activity.selectedName = response;
	}
}
