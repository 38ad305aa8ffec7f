/*
 * Sets up process-wide state when the app starts: it publishes the context, an image loader and a
 * nearby-branch API through static fields, and starts the map manager with appKey. It keeps open
 * activities in a list shared with BaseView so exitApp can finish them all, and onTerminate tears
 * the map manager down.
 */
package com.ixdelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.ixdelor.branch.NearbyBranchApi;
import com.ixdelor.download.BaiduMapManager;
import com.ixdelor.net.ImageLoader;
import com.zalnolia.tools.ui.BaseView;
import com.drarolor.framework.XIAOIApplication;

import java.util.List;

public class IxdelorApplication extends XIAOIApplication {
	public static String appName = "ixdelor";
	public static Context appContext;
	public static ImageLoader imageLoader;
	public static NearbyBranchApi nearbyBranchApi;
	/**
	 * Starts as a plainly constructed object; onCreate replaces it with the running instance,
	 * which getInstance2 then returns.
	 */
	private static IxdelorApplication instance = new IxdelorApplication();
	/**
	 * Same list object as BaseView.activityList, so adds and removes here are seen there too.
	 */
	public List<Activity> activities = BaseView.activityList;

	public IxdelorApplication() {

	}

	public static IxdelorApplication getInstance2() {
		return instance;
	}

	public final void addActivity(Activity a) {
		activities.add(a);
	}

	public final void exitApp() {
		// Stops the package-scoped service once per non-null activity before finishing that
		// activity.
		for (Activity a : activities) {
			if (a != null) {
				Intent i = new Intent();
				i.setAction("com.zalnolia.tools.utils.AppAntiService");
				i.setPackage(getPackageName());
				stopService(i);
				a.finish();
			}
		}
	}

	public final void removeActivity(Activity a) {
		if (a != null)
			if (activities.contains(a))
				activities.remove(a);
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate(), so it is already non-null while the parent's onCreate
		// runs.
		locationClient = new LocationClient(this);
		super.onCreate();
		appContext = getApplicationContext();
		//init image loader
		imageLoader = new ImageLoader();
		instance = this;
		nearbyBranchApi = new NearbyBranchApi();
		sdkClient = BaiduMapManager.getInstance(getApplicationContext());
		sdkClient.init(appKey, new BaiduMapGeneralListener());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		// Skips teardown if onCreate never set the manager; clearing it afterwards stops a second
		// destroy.
		if (sdkClient != null) {
			sdkClient.destroy();
			sdkClient = null;
		}
		super.onTerminate();
	}

	public BaiduMapManager sdkClient = null;

	public String appKey = "YOUR_APP_KEY";

	public LocationClient locationClient = null;

	public Handler handler = null;
}
