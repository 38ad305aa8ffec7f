package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.MKSearch of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; route search. There is no map server here: a search answers on the
 * main thread with one plan of one route that holds no steps (error code 0), or with RESULT_NOT_FOUND
 * and no result when a point is missing.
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
		final MKDrivingRouteResult result = found(start, end) ? new MKDrivingRouteResult(start, new MKRoutePlan(new MKRoute())) : null;
		post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(result, result == null ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKWalkingRouteResult result = found(start, end) ? new MKWalkingRouteResult(start, new MKRoutePlan(new MKRoute())) : null;
		post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(result, result == null ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKTransitRouteResult result = found(start, end) ? new MKTransitRouteResult(start, new MKTransitRoutePlan()) : null;
		post(new Runnable() {
			public void run() {
				listener.onGetTransitRouteResult(result, result == null ? RESULT_NOT_FOUND : 0);
			}
		});
		return 0;
	}

	/** Whether both points are given. */
	private static boolean found(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	private void post(Runnable r) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
