/*
 * Finds an attached USB device that the helper accepts, using the platform USB manager, and opens
 * a connection to it when permission is already held. Otherwise it asks for permission and leaves
 * the connection to the broadcast receiver registered in the constructor. connectionState becomes
 * 1 once the helper accepts a connection, and the receiver sets it back to 0.
 */
package com.mividex.driver.usb.usbcomm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.mividex.driver.cpu.DebugLog;

import java.util.HashMap;
import java.util.Iterator;

public class UsbCommMonitor {
	static final String TAG = UsbCommMonitor.class.getSimpleName();

	private Context context;
	UsbManager usbManager;

	public UsbCommHelper helper;
	UsbDevice device;

	public int connectionState = 0;

	/**
	 * The receiver keeps a reference to this monitor and writes its device and connectionState
	 * fields directly.
	 */
	private BroadcastReceiver receiver = new UsbEventReceiver(this);

	public UsbCommMonitor(Context ctx) {
		context = ctx;
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(ACTION_USB_PERMISSION);
		context.registerReceiver(receiver, filter);

		// The helper must exist before findDevice runs; its constructor also registers it in
		// UsbCommShared.
		helper = new UsbCommHelper();

		findDevice();
	}

	public final void findDevice() {
		HashMap<String, UsbDevice> devList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = devList.values().iterator();

		// Stops at the first device the helper accepts and clears each rejected one, so device
		// ends null when nothing matches; helper.device still keeps the last device tried.
		while (deviceIterator.hasNext()) {
			device = deviceIterator.next();

			/* only attach the matched device */
			if (helper.attachDevice(device))
				break;

			device = null;
		}

		if (device != null) {
			String.format("0x%08x", device.getProductId());
			DebugLog.d();

			// Without permission, the result arrives later as an ACTION_USB_PERMISSION broadcast,
			// and UsbEventReceiver opens the device then.
			if (!usbManager.hasPermission(device)) {
				PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(
								ACTION_USB_PERMISSION), 0
				);

				usbManager.requestPermission(device, permissionIntent);
			} else {
				/* already have access */
				UsbDeviceConnection connection = usbManager.openDevice(helper.device);

				if (helper.attachConnection(connection))
					connectionState = 1;
			}
		}
	}

	/**
	 * Must match the action in the constructor's filter and in UsbEventReceiver, or the permission
	 * result is never seen.
	 */
	static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
}
