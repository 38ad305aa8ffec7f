package com.baidu.mapapi;

/*
 * Stand-in for com.baidu.mapapi.BMapManager of the Baidu map SDK (old 1.x API; not on Maven Central, needs the vendor's
 * native library). Only the members the app calls; the map engine: no tiles are drawn here, the engine only keeps its
 * started state.
 */
import android.content.Context;

public class BMapManager {
	private final Context context;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		listener = null;
	}

	public boolean isStarted() {
		return started;
	}
}
