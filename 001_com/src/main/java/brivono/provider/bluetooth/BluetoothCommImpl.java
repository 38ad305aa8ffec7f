/*
 * Connects to a bonded Bluetooth device whose name starts with "TDR" over an RFCOMM socket and
 * exchanges raw frames with it. The constructor and init() both ask the main thread to turn the
 * adapter on. init() then finds the device, opens the socket and its two streams, and only after
 * that runs the base class init. sendAndRecvFrame writes one frame and returns the reply behind
 * four zero bytes, while transmit and checkDevice go through the inherited native_transmit and
 * native_checkDevice. Once a listener is registered, a check on the main looper runs every second
 * and reports when a matching bonded device appears or disappears.
 */
package brivono.provider.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import brivono.provider.comm.KCommBase;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.OnDeviceConnectionListener;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.util.ByteUtils;

/**
 * 蓝牙通信实现
 */
public class BluetoothCommImpl extends KCommBase {

	private BluetoothDevice pairedDevice;

	private BluetoothSocket socket;

	private OutputStream outputStream;

	private InputStream inputStream;

	protected Context context;

	BluetoothAdapter adapter;

	OnDeviceConnectionListener listener;

	/**
	 * Static, so only the first registration in the process, on any instance, stores a listener
	 * and starts the periodic check.
	 */
	static boolean registered = false;

	// 当前连接状态
	int connectState = 1;

	// 当前蓝牙适配器启用状态
	int state;

	// 从蓝牙读取数据到的缓冲区
	byte[] readBuffer = new byte[1024];

	private PairingPrompt pairingPrompt;

	/**
	 * 构造器
	 */
	public BluetoothCommImpl(Context context) {
		super();
		this.context = context;
		// 获取默认的蓝牙适配器
		adapter = BluetoothAdapter.getDefaultAdapter();
		// 创建配对蓝牙的提示
		pairingPrompt = new PairingPrompt(context);

		// 启用蓝牙适配器
		enableAdapter();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brivono.provider.comm.KCommBase#init()
	 */
	public void init() throws AKeyException {

		// 启用蓝牙适配器
		enableAdapter();

		try {
			// 获取已配对的蓝牙设备

			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			// Cleared first so a device found by an earlier call does not survive when no match is
			// bonded now; the first bonded device whose name starts with "TDR" wins.
			pairedDevice = null;
			for (BluetoothDevice device : pairedDevices) {
				if (device.getName().startsWith("TDR")) {
					pairedDevice = device;
					break;
				}
			}

			// 如果没配对过蓝牙，需要提示用户配对，然后退出
			if (pairedDevice == null) {
				// promptPairing blocks this thread until the dialog is dismissed, so the exception
				// is thrown only after the user has answered the prompt.
				pairingPrompt.promptPairing();
				throw new AKeyException(-1610612729);
			}

			// 建立Socket连接（SPP串口服务UUID）
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
			socket = pairedDevice.createRfcommSocketToServiceRecord(uuid);
			socket.connect();

			// 取得输出输入流
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		}
		catch (AKeyException e) {
			// Rethrown unchanged so its error code is kept; any other exception becomes an
			// AKeyException carrying only its message.
			throw e;
		}
		catch (Exception e) {
			throw new AKeyException(e.getMessage());
		}

		// Runs last, after the socket and both streams exist.
		super.init();
	}

	/**
	 * 启用蓝牙适配器
	 */
	protected void enableAdapter() {
		if (adapter != null) {
			// Posted to the main looper, so state is recorded and enable() is requested
			// asynchronously; state keeps the adapter state seen before enabling, which
			// disableAdapter reads later.
			new Handler(context.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					state = adapter.getState();
					if (state != BluetoothAdapter.STATE_ON) {
						adapter.enable();
					}
				}
			});
		}
	}

	/**
	 * 停用蓝牙适配器
	 */
	protected void disableAdapter() {
		if (adapter != null) {
			// 如果系统蓝牙原先就是打开的，则不关闭它
			if (state != BluetoothAdapter.STATE_ON) {
				// Turns the adapter off only when it was not on at the last enableAdapter check,
				// so an adapter the user had already switched on stays on.
				adapter.disable();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see brivono.provider.comm.KCommBase#release()
	 */
	@Override
	public void release() {
		// Each close failure is only printed, so the remaining closes and the adapter shutdown
		// still run.
		if (inputStream != null) {
			try {
				inputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (socket != null) {
			try {
				socket.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 关闭蓝牙适配器
		disableAdapter();
	}

	public byte[] test() {
		return null;
	}

	@Override
	public byte[] transmit(byte[] data) throws AKeyException {
		try {
			return native_transmit(kCommState, data);
		}
		catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] checkDevice() throws AKeyException {
		// All four bytes stay zero when the native check is false; the last byte is set to 2 when
		// it is true.
		byte[] bInfo = new byte[4];
		try {
			if (this.native_checkDevice(kCommState)) {
				bInfo[bInfo.length - 1] = (byte) 2;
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

	/**
	 * 获取当前通讯类型 1：USB 3：蓝牙
	 */
	@Override
	public int getCurrCommType() {
		return 3;
	}

	@Override
	public void registOnStateChangeListener(OnDeviceConnectionListener listener) {
		// listener is stored before scheduleCheck so the first run keeps rescheduling; later
		// calls, even with another listener, are ignored.
		if (!registered) {
			this.listener = listener;
			registered = true;
			scheduleCheck();
		}
	}

	/**
	 * 计划执行一次连接状态检查
	 */
	final void scheduleCheck() {
		new Handler(context.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// 获取与本机配对过的蓝牙设备
					Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
					// Yields 0 when a matching bonded device exists and 1 otherwise. Because
					// connectState starts at 1, the first check after registering with such a
					// device bonded notifies 0. Only bonding is checked, not the socket.
					int connectedState = 1;
					for (BluetoothDevice device : pairedDevices) {
						if (device.getName().startsWith("TDR")) {
							connectedState = 0;
							break;
						}
					}

					// 判断上次连接状态与本次查询结果是否不同，如果不同，则通知连接状态改变
					if (connectedState != connectState) {
						connectState = connectedState;
						notifyConnectionChange();
					}

					// 如果监听器尚未注册，则不调度下一次连接状态检查
					if (listener == null) {
						return;
					}
				}
				catch (Exception e) {
				}
				// Reached after a finished check or after any exception, so failures do not stop
				// the one-second cycle; only a null listener ends it.
				scheduleCheck();
			}
		}, 1000);
	}

	/**
	 * 通知连接状态改变
	 */
	final void notifyConnectionChange() {
		if (listener != null) {
			listener.onConnectionChange(connectState, 3);
		}
	}

	@Override
	public void unregistOnStateChangeListener(OnDeviceConnectionListener listener) {

	}

	@Override
	public void pauseComm() {

	}

	@Override
	public void resumeComm() {

	}

	@Override
	public void cancel() {

	}

	/**
	 * 开始扫描设备
	 */
	public void startDiscovery() {
		// 先停止可能存在的扫描
		cancelDiscovery();
		// 再开始扫描
		adapter.startDiscovery();
	}

	/**
	 * 停止扫描设备
	 */
	public void cancelDiscovery() {
		// 停止可能存在的扫描
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	/**
	 * 是否正在扫描
	 * 
	 * @return
	 */
	public boolean isDiscovering() {
		return adapter.isDiscovering();
	}

	/**
	 * 直接向蓝牙写入并取得返回
	 */
	@Override
	public byte[] sendAndRecvFrame(byte[] data) {
		Log.i("BluetoothComm", "Send : " + ByteUtils.toHexString(data));
		try {
			outputStream.write(data);
			int length = inputStream.read(readBuffer);
			byte[] recvData = new byte[Math.max(length, 0)];
			System.arraycopy(readBuffer, 0, recvData, 0, recvData.length);
			Log.i("BluetoothComm", "Recv : " + ByteUtils.toHexString(recvData));
			// Output is four zero bytes and then the reply: a 10-byte read yields 14 bytes, and a
			// read of -1 at end of stream yields just the 4 zero bytes. One read takes at most the
			// 1024-byte readBuffer.
			byte[] outData = new byte[length > 0 ? length + 4 : 4];
			if (length > 0) {
				System.arraycopy(readBuffer, 0, outData, 4, length);
			}
			return outData;
		}
		catch (Exception e) {
			// Any failure, including a null outputStream before init, surfaces unchecked as a
			// RuntimeException with the original message.
			throw new RuntimeException(e.getMessage());
		}
	}
}
