package com.mividex.slotapi;

import android.content.Context;

/**
 * Creates the devices of the slot library. The type is the transport, numbered as in
 * com.mividex.driver.IComm.DevType: 1 audio jack, 2 Bluetooth, 3 USB.
 */
public class EsDeviceManager {
	private static EsDeviceManager sInstance;
	private Context mContext;

	private EsDeviceManager(Context context) {
		mContext = context;
	}

	public static synchronized EsDeviceManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EsDeviceManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public EsDevice createDevice(int devType) {
		return new EsDevice(mContext, devType);
	}
}
