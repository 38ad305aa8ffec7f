package com.mividex.driver.usb.usbcomm;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/**
 * Wraps the attached USB device and its connection for the native layer. Constructing one makes it
 * the helper held by UsbCommShared.
 */
public class UsbCommHelper {
	private final String tag = "++UsbCommHelper++";

	private final boolean enabled = false;

	public UsbDevice device = null;
	private UsbDeviceConnection connection = null;

	public UsbCommHelper() {
		UsbCommShared.setHelper(this);
	}

	/* native functions */
	private native boolean nativeIsSupportedDevice();

	private native boolean nativeInit();

	private native boolean nativeRelease();

	private native int nativeSendApdu(byte[] commandApdu, int commandLen, byte[] resp,
									  int[] responseLen);

	/* internal sync-safe functions */
	private synchronized boolean IsDeviceSupported() {
		if (device == null)
			return false;

		return nativeIsSupportedDevice();
	}

	private synchronized boolean initDevice() {
		if (connection == null)
			return false;

		return nativeInit();
	}

	/**
	 * Clears the device before the native release, so it ends up null even if the release fails.
	 * Returns true when no device was attached.
	 */
	private synchronized boolean releaseDevice() {
		boolean success = true;

		if (device != null) {
			device = null;

			success = nativeRelease();
		}

		return success;
	}

	/* public sync-safe functions */
	public final synchronized int sendApdu(byte[] commandApdu, int commandLen, byte[] resp,
										   int[] responseLen) {
		int echo = nativeSendApdu(commandApdu, commandLen, resp, responseLen);

		/* the native layer returns -1 on failure; map it to the driver error code 0xE0601801 */
		if (echo == 0xFFFFFFFF)
			echo = 0xE0601801;

		return echo;
	}

	/**
	 * A null argument keeps the previous device, so the result then reflects the device already
	 * held.
	 */
	public final boolean attachDevice(UsbDevice inputDevice) {
		if (inputDevice != null) {
			/* note: IsDeviceSupported() will also check null pointers. */
			device = inputDevice;
		}

		return IsDeviceSupported();
	}

	/**
	 * Returns false until attachDevice has stored a device.
	 */
	public final synchronized boolean attachConnection(UsbDeviceConnection connection) {
		if (device == null)
			return false;

		/*
		 * connection object can be null as well in case the UsbDeviceConnection receiving is
		 * unsuccessful.
		 */
		this.connection = connection;

		// note: initDevice() also does null pointer checking.
		return initDevice();
	}

	/**
	 * Returns true when there is nothing to release or the vendor and product IDs differ. Only a
	 * matching device is released.
	 */
	public final boolean handleDetach(UsbDevice inputDevice) {
		if (inputDevice == null || device == null)
			return true;

		/* make sure we are in right device */
		if (inputDevice.getVendorId() == device.getVendorId() &&
				inputDevice.getProductId() == device.getProductId()) {
			return releaseDevice();
		} else
			return true;
	}
}
