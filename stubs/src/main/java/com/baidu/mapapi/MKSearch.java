package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKSearch of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; route search. There is no map server here: every search answers on
 * the main thread with error code RESULT_NOT_FOUND and no result.
 */
import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	public static final int RESULT_NOT_FOUND = 100;
	private MKSearchListener listener;
	private int drivingPolicy;
	private int transitPolicy;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int setTransitPolicy(int policy) {
		transitPolicy = policy;
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(null, RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(null, RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(null, RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	private void post(Runnable r) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
