/*
 * Reports to one listener whether a USB device with vendor id 0x1780 and a HID or mass-storage
 * interface is present, using 0 for present, 1 for absent and 1 as the connection type. register()
 * fetches the USB manager and subscribes to attach and detach broadcasts. It then runs a one-time
 * scan of connected devices on a background thread, and after that only broadcasts update state.
 */
package brivono.provider.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import brivono.provider.sdk.io.OnDeviceConnectionListener;

/**
 * 监控USB设备插入拔出的工具类
 */
public class UsbAttachWatcher {

	/** 代表系统USB管理器 */
	UsbManager usbManager;

	/** 监听器 */
	OnDeviceConnectionListener listener;

	/** 上下文环境 */
	Context context;

	/**当前插拔状态 */
	int state;
	
	/**当前是否已经开始进行轮询*/
	boolean started;

	/** 广播接收器 */
	BroadcastReceiver attachReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (device == null || findInterface(device) == null) {
				return;
			}
			// Attach maps to 0 and detach to 1; broadcasts for devices without a matching
			// interface were already dropped above.
			state = UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction()) ? 0 : 1;
			if (listener != null) {
				listener.onConnectionChange(state, 1);
			}
		}
	};

	/**
	 * 构造器
	 * 
	 * @param listener 监听器
	 */
	public UsbAttachWatcher(OnDeviceConnectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 查找设备上可用的interface
	 * 
	 * @param device
	 * @return
	 */
	private UsbInterface findInterface(UsbDevice device) {
		// Returns the first HID or mass-storage interface in index order, or null for any other
		// vendor.
		if(device.getVendorId() == 0x1780) {
			int count = device.getInterfaceCount();
			for(int i=0;i<count;i++) {
				UsbInterface intf = device.getInterface(i);
				if(intf == null) {
					continue;
				}
				
				if(intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID || intf.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
					return intf;
				}
			}
		}
		return null;
	}

	/**
	 * 启动轮询线程（如果尚未启动）
	 */
	final void startPolling() {
		if(!started) {
			new Thread() {

				@Override
				public void run() {
					// Set inside the new thread after it starts. The scan result is reported even
					// when it equals the previous state.
					started = true;
					int found = 1;
					for (UsbDevice device : usbManager.getDeviceList().values()) {
						if (findInterface(device) != null) {
							found = 0;
							break;
						}
					}
					state = found;
					if (listener != null) {
						listener.onConnectionChange(state, 1);
					}
				}
			}.start();
		}
	}

	/**
	 * 注册
	 */
	public void register(Context context) {
		this.context = context;

		// 判断系统级别，不高于12时不注册
		if (Build.VERSION.SDK_INT <= 12) {
			// Returns before usbManager is set, so on these versions neither the receiver nor the
			// scan is set up.
			return;
		}

		Object manager = context.getSystemService(Context.USB_SERVICE);
		if(manager == null) {
			return;
		}
		usbManager = (UsbManager) manager;
		// 设置USB广播过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// Registered on the application context, so it is tied to the application rather than the
		// passed context; nothing here unregisters it.
		this.context.getApplicationContext().registerReceiver(attachReceiver, filter);
		
		// 启动轮询
		startPolling();
	}

}
