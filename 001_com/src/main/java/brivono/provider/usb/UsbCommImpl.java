/*
 * Talks to a USB device with vendor id 0x1780 through either a mass-storage interface, using
 * bulk-only wrapped commands, or a HID interface, using 64-byte frames. The constructor registers
 * a receiver for permission, attach and detach broadcasts. init() requests permission for the
 * first matching device and waits on lock until the receiver answers, and on a grant the receiver
 * opens and claims the interface, filling device, connection and usbInterface. jtransmit picks the
 * transfer by interface class and returns a 4-byte little-endian status followed by the reply.
 * Endpoint 1 is always written and endpoint 0 read.
 */
package brivono.provider.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import brivono.provider.comm.CommCreateException;
import brivono.provider.comm.JCommBase;
import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.OnDeviceConnectionListener;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.util.ByteUtils;

/**
 * usb通信实现
 * 
 * 
 */
public class UsbCommImpl extends JCommBase {

	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	/**
	 * Milliseconds, used for HID frames, the first status read and follow-up reads in
	 * readResponse; bulkWrite and the other reads use 2000.
	 */
	private static final int BULK_TIMEOUT = 6000;

	UsbDevice device;
	
	private Context context;

	private UsbDeviceConnection connection;

	private UsbManager usbManager;

	private UsbInterface usbInterface;

	/**
	 * Guards permissionPending: init waits on it and the permission branch of usbReceiver notifies
	 * it.
	 */
	Object lock = new Object();

	boolean permissionPending = false;

	BroadcastReceiver usbReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				// Both grant and denial clear permissionPending and notify, so init stops waiting
				// either way. Only a grant opens the device, so connection stays unset after a
				// denial.
				synchronized (this) {
					boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
					if (granted) {
						UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
						UsbInterface usbInterface = findInterface(device);
						openDevice(device, usbInterface);
						synchronized (lock) {
							permissionPending = false;
							try {
								lock.notify();
							}
							catch (Exception e) {
							}
						}
					}
					else {
						synchronized (lock) {
							permissionPending = false;
							try {
								lock.notify();
							}
							catch (Exception e) {
							}
						}
					}
				}
			}
			else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				UsbInterface usbInterface = findInterface(device);
				if (usbInterface != null) {
					logMessage("Found adb interface " + usbInterface);
					openDevice(device, usbInterface);
				}
			}
			else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				String name = device.getDeviceName();
				if (UsbCommImpl.this.device != null && UsbCommImpl.this.device.equals(name)) {
					logMessage("adb interface removed");
					openDevice(null, null);
				}
			}
		}
	};

	boolean registered = false;

	/**
	 * 设置usb管理器
	 * 
	 * @param context
	 * @throws CommCreateException
	 */
	public UsbCommImpl(Context context) throws CommCreateException {
		super();
		this.context = context;
		// 取得USB管理器
		Object manager = this.context
                .getSystemService(Context.USB_SERVICE);
		if(manager == null) {
			throw new CommCreateException();
		}
		usbManager = (UsbManager)manager;

		// 设置USB广播过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		this.context.getApplicationContext().registerReceiver(usbReceiver, filter);
	}

	@Override
	public void init() throws AKeyException {
		logMessage("init 1");
		// Reset so a flag left by an earlier call cannot hold the wait; it is set to true under
		// lock before requestPermission, so a reply that arrives at once still finds it set.
		permissionPending = false;
		Intent intent = new Intent(ACTION_USB_PERMISSION);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		boolean device_found = false;
		UsbInterface findInterface = null;
		for (UsbDevice dev : usbManager.getDeviceList().values()) {
			findInterface = findInterface(dev);
			if (findInterface != null) {
				device_found = true;
				synchronized (lock) {
					permissionPending = true;
				}
				usbManager.requestPermission(dev, pi);
				break;
			}
		}
		if(!device_found) {
			logMessage("AKEY_RV_TOKEN_NOT_FOUND_DEVICE");
			throw new AKeyException(-535814143);
		}
		
		// Waits when no device is open yet or the open one already has permission. The while loop
		// re-checks the flag, so a notify that came before the wait does not block.
		if (device == null || usbManager.hasPermission(device)) {
			synchronized (lock) {
				try {
					while (permissionPending) {
						lock.wait();
					}
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		super.init();
		logMessage("init 2");
	}

	@Override
	public byte[] jtransmit(byte[] binaryOut) {
		Log.i("___usb", "transmit 1");
		int sw = 0;
		byte[] data = null;
		try {
			// device and usbInterface are the ones openDevice stored; any other vendor or
			// interface class gives the same code init throws when no device is found.
			if (device.getVendorId() == 0x1780) {
				if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
					// bulk-only
					data = bulkOnlyTransfer(binaryOut, binaryOut.length);
				}
				else if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
					// HID
					data = transmitFrames(binaryOut, binaryOut.length);
				}
				else {
					throw new AKeyException(-535814143);
				}
			}
			else {
				throw new AKeyException(-535814143);
			}
		}
		catch (AKeyException e) {
			// Transfer errors become the status word instead of propagating; data stays null, so
			// the output is just the 4 status bytes.
			sw = e.getErrorCode();
		}

		// sw + data
		byte[] out = new byte[4 + (data == null ? 0 : data.length)];
		ByteUtils.writeIntLE(sw, out);
		if (data != null) {
			System.arraycopy(data, 0, out, 4, data.length);
		}
		Log.i("___usb", "transmit 2");
		return out;
	}

	@Override
	public byte[] checkDevice() throws AKeyException {
		byte[] bInfo = new byte[4];
		try {
			// The first three bytes stay zero; the last is 2 when the native check passes and 1
			// otherwise.
			if (this.native_checkDevice(jCommState)) {
				bInfo[bInfo.length - 1] = (byte) 2;
			} else {
				bInfo[bInfo.length - 1] = (byte) 1;
			}
		}
		catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
		return bInfo;
	}

	@Override
	public int getConnectState() {
		return 0;
	}

	@Override
	public int getCurrCommType() {
		return 1;
	}

	@Override
	public void registOnStateChangeListener(OnDeviceConnectionListener listener) {
		if (!registered) {
			registered = true;
			// A watcher is created only on the first call for this instance, and from then on it
			// reports to the listener by itself.
			new UsbAttachWatcher(listener).register(context);
		}
	}

	@Override
	public void unregistOnStateChangeListener(OnDeviceConnectionListener listener) {

	}

	@Override
	public void resumeComm() {

	}

	@Override
	public void release() {
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public void pauseComm() {

	}

	@Override
	public void cancel() {

	}

	/**
	 * Sends one command as two bulk-only exchanges. First comes a CBW with command byte 0xf1, then
	 * the command bytes, then a 13-byte status check. Second comes a CBW with command byte 0xf2
	 * asking for data, the reply read by readResponse, and a second status check. A failed first
	 * status throws -4 and a failed second throws -5.
	 */
	private byte[] bulkOnlyTransfer(byte[] commandBytes, int commandLen) throws AKeyException {
		// 要使用Bulk模式传输，先要将后续的数据封装成一个 Command Block Wrapper(CBW)
		byte[] cbw = new byte[31];
		// 这个signature是固定的发了，死命记住好了
		byte[] sign = new byte[] { 0x55, 0x53, 0x42, 0x43, 0x78, 0x56, 0x34, 0x12 };
		System.arraycopy(sign, 0, cbw, 0, 8);
		// 需要传输的字节数
		cbw[8] = (byte) (commandLen & 0xFF);
		// Only the low 16 bits of the length are stored, little-endian; a 300-byte command gives
		// 0x2C then 0x01, and bytes 10 and 11 stay zero.
		cbw[9] = (byte) ((commandLen >> 8) & 0xFF);
		// 命令块长度
		cbw[14] = 6;
		// 命令块的第一个字节
		cbw[15] = (byte) 0xf1;
		// 发送CBW命令
		bulkWrite(cbw, cbw.length);
		// 发送指令数据
		bulkWrite(commandBytes, commandLen);

		byte[] response = readWithTimeout(13, BULK_TIMEOUT);
		// Accepts the status only when its first four bytes match the expected signature and byte
		// 12, the status byte, is zero.
		if (response[0] != 0x55 || response[1] != 0x53 || response[2] != 0x42 || response[3] != 0x53 || response[12] != 0) {
			throw new AKeyException(-4);
		}

		// Reuses the first CBW: the flags byte is set to data-in and the transfer length to 0x0800
		// little-endian, which is 2048 and matches readResponse(2048).
		cbw[12] = (byte) 0x80;
		cbw[8] = 0x00;
		cbw[9] = 0x08;
		cbw[15] = (byte) 0xf2;

		bulkWrite(cbw, cbw.length);
		byte[] reciveBytes = readResponse(2048);
		// 读取命令状态包(CSW)
		response = readWithTimeout(13, 2000);
		if (response[0] != 0x55 || response[1] != 0x53 || response[2] != 0x42 || response[3] != 0x53 || response[12] != 0) {
			throw new AKeyException(-5);
		}

		return reciveBytes;
	}

	/**
	 * Splits the data into 64-byte frames. Byte 0 holds the high 7 bits of the total length, with
	 * bit 7 set on the last frame, byte 1 holds the low byte, byte 2 a frame counter and byte 3
	 * the payload size, up to 60 bytes from offset 4. For 130 bytes, the frames carry 60, 60 and
	 * 10 bytes with counters 0, 1 and 2, and only the third has bit 7 set.
	 */
	private byte[] transmitFrames(byte[] sendData, int length) throws AKeyException {
		byte[] datas = new byte[64];

		int sendoff = 0;
		datas[0] = (byte) ((length >> 8) & 0x7F);
		datas[1] = (byte) (length & 0xFF);
		datas[2] = 0;

		while (sendoff < length) {
			datas[3] = 60;
			if (length - sendoff <= 60) {
				datas[0] |= (byte) 0x80;
				datas[3] = (byte) (length - sendoff);
			}
			// The last frame copies only the remaining bytes; the rest of the 64-byte buffer keeps
			// bytes from the previous frame.
			System.arraycopy(sendData, sendoff, datas, 4, datas[3]);

			if (connection.bulkTransfer(usbInterface.getEndpoint(1), datas, 64, BULK_TIMEOUT) <= 0) {
				throw new AKeyException(-11);
			}

			sendoff += datas[3];
			datas[2]++;
		}

		// 接收数据
		byte[] reciveBytes = null;
		int receiveoff = 0;
		// The send buffer is reused for reading; a zero or negative transfer result ends the loop
		// and throws -12.
		while (connection.bulkTransfer(usbInterface.getEndpoint(0), datas, 64, BULK_TIMEOUT) > 0) {
			// 如果是个状态返回 0x60 0x01 则不停读取
			if (datas[3] == 0x01 && datas[4] == 0x60) {
				continue;
			}
			if (reciveBytes == null) {
				// The total reply length comes from bytes 0 and 1 of the first non-status frame,
				// with the last-frame flag masked off; later frames only add their byte-3 payload
				// count.
				byte[] b = new byte[] { (byte) (datas[0] & 0x7f), datas[1] };
				reciveBytes = new byte[ByteUtils.bytesToInt(b, 2)];
			}
			System.arraycopy(datas, 4, reciveBytes, receiveoff, datas[3]);
			receiveoff += datas[3];
			// 接收完全，退出
			if (receiveoff >= reciveBytes.length) {
				return reciveBytes;
			}
		}
		throw new AKeyException(-12);
	}

	/**
	 * Reads up to maxResponseLength bytes once. The reply length comes from ByteUtils.bytesToInt
	 * at the start of the buffer, and the payload begins at offset 2. If that read held less than
	 * the length, further reads are appended until it is reached. A first read of 2 bytes or
	 * fewer, or a failed later read, throws -3.
	 */
	private byte[] readResponse(int maxResponseLength) throws AKeyException {
		int len = 0;
		byte[] data = new byte[maxResponseLength];
		if ((len = connection.bulkTransfer(usbInterface.getEndpoint(0), data, data.length, 2000)) > 2) {
			int responseLength = ByteUtils.bytesToInt(data, 2);
			byte[] response = new byte[responseLength];
			System.arraycopy(data, 2, response, 0, len - 2);
			if (len - 2 < responseLength) {
				int sum = len - 2;
				while ((len = connection.bulkTransfer(usbInterface.getEndpoint(0), data, responseLength - sum, BULK_TIMEOUT)) > 0) {
					System.arraycopy(data, 0, response, sum, len);
					sum += len;
					if (sum >= responseLength) {
						break;
					}
				}
				if (len <= 0) {
					throw new AKeyException(-3);
				}
			}
			return response;
		}
		else {
			throw new AKeyException(-3);
		}
	}

	/**
	 * Fills exactly length bytes: for the 13-byte status, a first read of 8 bytes is followed by
	 * reads of up to 5 more, copied in after them. Any zero or negative read before the length is
	 * reached throws -2.
	 */
	private byte[] readWithTimeout(int length, int timeout) throws AKeyException {
		// 循环处理等到足以正常完成响应为止
		int len = 0;
		byte[] data = new byte[length];
		if ((len = connection.bulkTransfer(usbInterface.getEndpoint(0), data, data.length, timeout)) > 0) {
			if (len < length) {
				int sum = len;
				byte[] tmpBytes = new byte[length];
				while ((len = connection.bulkTransfer(usbInterface.getEndpoint(0), tmpBytes, data.length - sum, timeout)) > 0) {
					System.arraycopy(tmpBytes, 0, data, sum, len);
					sum += len;
					if (sum >= length) {
						break;
					}
				}
				if (len <= 0) {
					throw new AKeyException(-2);
				}
			}
		}
		else {
			throw new AKeyException(-2);
		}
		return data;
	}

	/**
	 * Resends the unsent tail in a fresh array until all commandLen bytes are out. Any zero or
	 * negative transfer throws -1, and success always returns commandLen.
	 */
	private int bulkWrite(byte[] buff, int commandLen) throws AKeyException {
		int reciveLen = connection.bulkTransfer(usbInterface.getEndpoint(1), buff, commandLen, 2000);
		if (reciveLen > 0) {
			if (reciveLen >= commandLen) {
				return commandLen;
			}
			else {
				int offset = reciveLen;
				while (offset < commandLen) {
					byte[] b = new byte[commandLen - offset];
					System.arraycopy(buff, offset, b, 0, commandLen - offset);
					reciveLen = connection.bulkTransfer(usbInterface.getEndpoint(1), b, b.length, 2000);
					if (reciveLen <= 0) {
						break;
					}
					offset += reciveLen;
				}
				if (reciveLen <= 0) {
					throw new AKeyException(-1);
				}
				return commandLen;
			}
		}
		else {
			throw new AKeyException(-1);
		}
	}

	@Override
	public byte[] transmit(byte[] sendData) throws AKeyException {
		byte[] result;
		try {
			result = this.native_transmit(jCommState, sendData);
		}
		catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
		AKeyLogger.info(tag, "transmit = " + ByteUtils.toHexString(result));
		return result;
	}

	public void logMessage(String message) {
		Log.i("___usb", message);
	}

	/**
	 * Uses the same match rule as UsbAttachWatcher. The class of the returned interface decides
	 * the transfer path in jtransmit.
	 */
	private UsbInterface findInterface(UsbDevice device) {
		if (device.getVendorId() == 0x1780) {
			int count = device.getInterfaceCount();
			for (int i = 0; i < count; i++) {
				UsbInterface intf = device.getInterface(i);
				if (intf == null) {
					continue;
				}

				if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE || intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
					return intf;
				}
			}
		}
		return null;
	}

	/**
	 * Always tears down the current connection first, releasing the claimed interface and clearing
	 * device, so passing nulls just closes it. The new device is kept only when both opening and a
	 * forced claim succeed; a failed claim closes the fresh connection and leaves all three fields
	 * null.
	 */
	private boolean openDevice(UsbDevice device, UsbInterface usbInterface) {
		if (connection != null) {
			if (this.usbInterface != null) {
				connection.releaseInterface(this.usbInterface);
				this.usbInterface = null;
			}
			connection.close();
			this.device = null;
			connection = null;
		}
		if (device == null || usbInterface == null) {
			return false;
		}
		UsbDeviceConnection usbd = usbManager.openDevice(device);
		if (usbd != null) {
			logMessage("open succeeded");
			boolean rv = usbd.claimInterface(usbInterface, true);
			if (rv) {
				logMessage("claim interface succeeded");
				this.device = device;
				this.connection = usbd;
				this.usbInterface = usbInterface;
				return true;
			}
			else {
				logMessage("claim interface failed");
				usbd.close();
			}
		}
		else {
			logMessage("open failed");
		}
		return false;
	}
}
