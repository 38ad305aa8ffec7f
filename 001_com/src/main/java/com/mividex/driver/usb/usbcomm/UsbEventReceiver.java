/*
 * Handles USB detach, attach and permission broadcasts for one UsbCommMonitor. It updates the
 * monitor's device and connectionState and drives its helper through release or connect.
 */
package com.mividex.driver.usb.usbcomm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.mividex.driver.cpu.DebugLog;

final class UsbEventReceiver extends BroadcastReceiver {
	final UsbCommMonitor monitor;

	UsbEventReceiver(UsbCommMonitor usbMonitor) {
		monitor = usbMonitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {

			UsbDevice device = intent.getParcelableExtra(
					UsbManager.EXTRA_DEVICE
			);

			// handleDetach also returns true when no device is held or the IDs differ, so
			// connectionState drops to 0 in those cases too.
			if (device != null &&
					monitor.helper.handleDetach(device)) {
				monitor.connectionState = 0;
				DebugLog.d();
			}

		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

			// findDevice rescans the whole device list and overwrites this field, so the extra
			// only decides whether a scan happens.
			monitor.device = intent.getParcelableExtra(
					UsbManager.EXTRA_DEVICE
			);

			if (monitor.device != null)
				monitor.findDevice();

			DebugLog.d();

		} else if (UsbCommMonitor.ACTION_USB_PERMISSION.equals(action)) {

			synchronized (this) {
				// A missing extra counts as denied. A grant still gives 0 if attachConnection
				// fails, for example when openDevice returns null.
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					UsbDeviceConnection connection = monitor.usbManager.openDevice(
							monitor.helper.device
					);

					if (monitor.helper.attachConnection(connection))
						monitor.connectionState = 1;
					else
						monitor.connectionState = 0;
				} else
					monitor.connectionState = 0;

				DebugLog.d();
			}
		}
	}
}
