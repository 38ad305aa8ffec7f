package com.zalnolia.tools.utils;

import com.zalnolia.tools.httpconnect.WaitDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线数据API接口时间戳的存储，保存在缓存map中；
 * 
 */
public class NewOffLineDateCache {
	
	private String jsonHashCode;
	private String offlineHashCode;
	
	private static NewOffLineDateCache httpHeadValueInstance;
	public static final String jsonTag = "mainJsontag";
	public static final String offlineTag = "offlinetag";
	public Map cacheMap = Collections.synchronizedMap(new HashMap());
	public WaitDialog myDownLoadDialog;
	
	private NewOffLineDateCache ( ) { 
		cacheMap.put(jsonTag, 0);
		cacheMap.put(offlineTag, 0);
		myDownLoadDialog = new WaitDialog();
	}
	
	/**
	 * Creates the single shared instance on first use. It is synchronized so that concurrent first
	 * calls still build only one instance.
	 */
	public static synchronized NewOffLineDateCache getInstance () {
        if (httpHeadValueInstance == null) {
            httpHeadValueInstance = new NewOffLineDateCache();
        }
        return httpHeadValueInstance;
	}	
	
	public String getJsonHashCode() {
		return jsonHashCode;
	}

	public String getOfflineHashCode() {
		return offlineHashCode;
	}
	
	/**
	 * Returns to the constructor's starting state: both hash codes null and both tag entries 0.
	 */
	public void resetCacheMap(){
		setJsonHashCode(null);
		setOfflineHashCode(null);
		cacheMap.put(jsonTag, 0);
		cacheMap.put(offlineTag, 0);
	}
	
	public void setJsonHashCode(String jsonHashCode) {
		this.jsonHashCode = jsonHashCode;
	}
	
	public void setOfflineHashCode(String offlineHashCode) {
		this.offlineHashCode = offlineHashCode;
	}
	
}
