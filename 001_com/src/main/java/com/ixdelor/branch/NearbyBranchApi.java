/*
 * Queries branch search endpoints by HTTP POST through AppContext's shared httpManager and turns
 * the JSON replies into model objects. fetchBranches returns branches keyed by array index and, as
 * a side effect, refills AppContext.searchUrls with coordinate-conversion URLs, one per batch of
 * up to twenty points. fetchMarkPage returns one page of marks and stores its page number. Both
 * return an empty result for a null or empty reply and let JSON errors propagate.
 */
package com.ixdelor.branch;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.BranchBean;
import com.ixdelor.model.BranchMark;
import com.ixdelor.model.BranchPage;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * <b>周边搜索信息接口类</b>
 * 
 */
public final class NearbyBranchApi {

	/**
	 * 获取分支信息
	 * 
	 * @param url 请求地址
	 * @return 按序号排列的分支机构
	 */
	public static LinkedHashMap<Integer, BranchBean> fetchBranches(String url) throws Exception {

		//先清数据
		List<String> pendingUrls = AppContext.getInstance().searchUrls;
		// The shared list is emptied so URLs from an earlier search do not mix in; it must be
		// non-null whenever the reply holds branches, since it is appended to below.
		if (pendingUrls != null && pendingUrls.size() > 0) {
			pendingUrls.clear();
		}
		LinkedHashMap<Integer, BranchBean> branches = new LinkedHashMap<Integer, BranchBean>();
		StringBuffer lonPoints = new StringBuffer();
		StringBuffer latPoints = new StringBuffer();
        String repMsg = (String) AppContext.getInstance().httpManager.sendPostRequest(url, null, null, null, null);
        Utils.printOutToConsole("周边搜索报文:" + repMsg);
        if (repMsg != null && repMsg.length() > 0) {
            // The reply must be a top-level array of objects carrying all six keys; a missing key
            // throws JSONException out of the method.
            JSONArray array = new JSONArray(repMsg);
            int len = array.length();
            for (int i = 0; i < len; i++) {
            	BranchBean branch = new BranchBean();
				JSONObject obj = (JSONObject) array.get(i);
				branch.setName(obj.getString("name"));
				branch.setAddress(obj.getString("address"));
				branch.setPhone(obj.getString("phone"));
				branch.setBranchBody(obj.getString("branchBody"));
				branch.setLonPoint(obj.getString("lonPoint"));
				lonPoints.append(obj.getString("lonPoint"));
				lonPoints.append(",");
				branch.setLatPoint(obj.getString("latPoint"));
				latPoints.append(obj.getString("latPoint"));
				latPoints.append(",");
				branches.put(i, branch);
            	// Each batch drops its trailing comma, becomes one URL, then is reset. For 45
            	// branches, URLs are built after indices 19, 39 and 44, covering 20, 20 and 5
            	// points, with x listing longitudes and y latitudes in the same order.
            	if ((i + 1) % 20 == 0 || (i + 1) == len) {
            		//每满20个坐标或到末尾时拼一条坐标请求地址
            		lonPoints = lonPoints.deleteCharAt(lonPoints.length() - 1);
            		latPoints = latPoints.deleteCharAt(latPoints.length() - 1);
            		pendingUrls.add(AppConfig2.coordConvertUrl + "from=2&to=4&x=" + lonPoints.toString() + "&y=" + latPoints.toString() + "&mode=1");
            		lonPoints.setLength(0);
            		latPoints.setLength(0);
            	}
            }
        }
        return branches;
	}
	
	/**
	 * 获取分支信息
	 * 
	 * @param url 请求地址
	 * @return 当前页的网点信息
	 */
	public static BranchPage fetchMarkPage(String url) throws Exception {

		BranchPage page = new BranchPage();
		String repMsg = (String) AppContext.getInstance().httpManager.sendPostRequest(url, null, null, null, null);
        if (repMsg != null && repMsg.length() > 0) {
        	JSONObject branchPage = new JSONObject(repMsg);
        	String msg = branchPage.getString("msg");
        	String currPage = branchPage.getString("currPage");
        	// The page number is saved under nodeSearchCurrPage before the marks are parsed, so it
        	// is kept even if a later mark lacks a key.
        	AppContext.getInstance().storageManager.autoTextDB_.save("nodeSearchCurrPage", currPage);
        	ArrayList<BranchMark> list = new ArrayList<BranchMark>();
        	JSONArray array = new JSONArray(branchPage.getString("marks"));
        	for(int i = 0; i < array.length(); i++) {
        		JSONObject obj = (JSONObject) array.get(i);
        		list.add(new BranchMark(obj.getString("markName"), obj.getString("markAddr"), obj.getString("markPhone"), obj.getString("markCode")));
        	}
        	page.setMsg(msg);
        	page.setCurrPage(currPage);
        	page.setMarks(list);
        }
        return page;
	}
	
}
