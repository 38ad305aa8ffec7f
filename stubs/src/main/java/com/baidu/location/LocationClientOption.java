package com.baidu.location;

/*
 * Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; request options (kept, not used here).
 */
public class LocationClientOption {
	private String serviceName;
	private String addrType;
	private int priority;
	private int poiNumber;
	private boolean cacheDisabled;

	public void setServiceName(String name) {
		serviceName = name;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int n) {
		poiNumber = n;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public String getAddrType() {
		return addrType;
	}
}
