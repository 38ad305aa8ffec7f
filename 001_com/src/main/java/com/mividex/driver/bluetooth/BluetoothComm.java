/*
 * Runs a singleton classic Bluetooth endpoint. BluetoothService carries the link and the APDU
 * exchange, while this class follows adapter broadcasts and service state and turns them into
 * EventListener events. start registers the broadcast receiver, then either enables the adapter
 * and leaves the STATE_ON broadcast to start the service, or starts the service at once. Service
 * state changes and discoverability timeouts reach the listener through notifyListeners, which
 * posts them onto a dedicated notify thread. APDUs go through either the instance sendApdu with
 * caller buffers or the static ExcuteAPDU with the shared static buffers.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.mividex.driver.Native;
import com.mividex.driver.cpu.DebugLog;

public class BluetoothComm {

	public interface EventListener {

		void onEvent(int eventId);
	}

	public static final int BTM_SLOT = 6 + 1;

	static final String TAG = BluetoothComm.class.getSimpleName();
	private static BluetoothComm sInstance = null;

	private static final int EVENT_NONE = 0x0000;
	public static final int EVENT_DEVICE_CONNECTED = 0x0002;
	public static final int EVENT_DEVICE_DISCONNECTED = 0x0003;
	public static final int EVENT_TIMEOUT = 0x0004;
	public static final int EVENT_ERROR = 0x0005;

	/**
	 * Shared state for ExcuteAPDU: the caller fills s_ps1Send and s_nSendLen, then reads
	 * s_nRecvLen bytes from s_ps1Recv.
	 */
	static int s_nSlot = 0;
	static int s_nSendLen = 0;
	static int s_nRecvLen = 0;

	static final byte[] s_ps1Send = new byte[8 * 1024];
	static final byte[] s_ps1Recv = new byte[8 * 1024];
	/**
	 * One-element array passed to transmit; its first element is copied into s_nRecvLen
	 * afterwards.
	 */
	static int[] s_pnRecvLenTmp = new int[1];

	private boolean isSupportBluetooth = false;
	private boolean isRegisted = false;

	private Context mAppContext = null;
	BluetoothAdapter mAdapter = null;

	BluetoothService mBluetoothService = null;

	private Handler mNotifyHandler = null;
	EventListener mEventListener = null;

	/**
	 * True while the scan mode broadcasts show the adapter as connectable-discoverable; also
	 * cleared when the adapter starts turning off.
	 */
	boolean mIsDiscoverable = false;

	// Tracks adapter state, scan mode and bond state changes
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (state) {
				// Once the adapter is off, the receiver is dropped, so a later start is needed to
				// listen again.
				case BluetoothAdapter.STATE_OFF:
					DebugLog.log();
					registerReceiver(false);
					break;
				// The service is stopped while the adapter is still turning off.
				case BluetoothAdapter.STATE_TURNING_OFF:
					DebugLog.log();
					mIsDiscoverable = false;
					stop();
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					DebugLog.log();
					break;
				// Finishes a start that had to enable the adapter first.
				case BluetoothAdapter.STATE_ON:
					DebugLog.log();
					startService();
					break;
				}
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				int prescanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);
				int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
				new StringBuilder("Discoverable before: ").append(mIsDiscoverable);
				DebugLog.log();
				new StringBuilder("Prestate: ").append(prescanMode).append(" Curstate: ").append(scanMode);
				DebugLog.log();
				// A drop from discoverable back to connectable-only is reported as EVENT_TIMEOUT,
				// once per discoverable period because the flag is cleared with it.
				if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
					if (mIsDiscoverable) {
						notifyListeners(EVENT_TIMEOUT);
						mIsDiscoverable = false;
					}

				} else if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
					mIsDiscoverable = true;
				} else if (scanMode == BluetoothAdapter.SCAN_MODE_NONE) {
					mIsDiscoverable = false;
				}
				new StringBuilder("Discoverable now: ").append(mIsDiscoverable);
				DebugLog.log();
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			} else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {

				int currentBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
				int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
				// A pairing attempt that ends unbonded restarts the service.
				if (previousBondState == BluetoothDevice.BOND_BONDING && currentBondState == BluetoothDevice.BOND_NONE) {
					mBluetoothService.restart();
				}
			}

		}
	};

	/**
	 * Maps the three service states to events; any other state produces no event.
	 */
	private BluetoothService.StateListener stateListener = new BluetoothService.StateListener() {

		@Override
		public void onStateChanged(int state) {
			switch (state) {
			case BluetoothService.STATE_DISCONNECTED:
				notifyListeners(EVENT_DEVICE_DISCONNECTED);
				break;

			case BluetoothService.STATE_CONNECTED:
				notifyListeners(EVENT_DEVICE_CONNECTED);
				break;
			case BluetoothService.STATE_ERROR:
				notifyListeners(EVENT_ERROR);

				break;
			}
		}
	};

	/**
	 * Native provider initialisation comes first; the notify thread is started here, and nothing
	 * in this class quits it.
	 */
	private BluetoothComm(Context context) {
		Native.esBTDriverInitProvider();
		mAppContext = context.getApplicationContext();
		HandlerThread notify_thread = new HandlerThread(TAG + " [notify_thread]");
		notify_thread.start();
		mNotifyHandler = new Handler(notify_thread.getLooper());

		if (Looper.myLooper() != context.getMainLooper()) {
			final Object lock = new Object();
			// Holding lock while posting means notifyAll can only run after wait has released the
			// monitor, so the signal is not missed.
			synchronized (lock) {
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						mAdapter = BluetoothAdapter.getDefaultAdapter();
						synchronized (lock) {
							lock.notifyAll();
						}
					}
				});

				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		// Without an adapter there is no service and isSupportBluetooth stays false, which makes
		// start, stop, startService and makeDiscoverable do nothing.
		if (mAdapter != null) {
			mBluetoothService = new BluetoothService(mAdapter);
			isSupportBluetooth = true;
		}
	}

	/**
	 * Static synchronized, so it locks the class rather than the instance; without an instance or
	 * a service it returns the fixed code 0xe0601701 and leaves s_nRecvLen unchanged.
	 */
	static synchronized int ExcuteAPDU() {
		int ret = 0;
		if (sInstance != null && sInstance.mBluetoothService != null) {
			ret = sInstance.mBluetoothService.getApduSender().transmit(s_ps1Send, s_nSendLen, s_ps1Recv, s_pnRecvLenTmp);
			s_nRecvLen = s_pnRecvLenTmp[0];
		} else
			ret = 0xe0601701;
		return ret;
	}

	/**
	 * EVENT_ERROR has no case of its own and falls to the default, so 5 gives ERROR(00000005).
	 */
	private synchronized String getEventName(int eventId) {
		String msg = "";
		switch (eventId) {
		case EVENT_DEVICE_CONNECTED:
			msg = "CONNECTED";
			break;
		case EVENT_DEVICE_DISCONNECTED:
			msg = "DISCONNECTED";
			break;
		case EVENT_TIMEOUT:
			msg = "TIMEOUT";
			break;
		default:
			msg = String.format("ERROR(%08x)", eventId);
			break;
		}
		return msg;
	}

	/**
	 * Lazy double-checked creation; the context from the first call is the one used.
	 */
	public static BluetoothComm getInstance(Context context) {
		if (sInstance == null) {
			synchronized (BluetoothComm.class) {
				if (sInstance == null) {
					sInstance = new BluetoothComm(context);
				}

			}

		}
		return sInstance;
	}

	final synchronized void notifyListeners(final int eventId) {
		new StringBuilder("notifyListeners: ").append(getEventName(eventId));
		DebugLog.log();

		// The listener is read when the posted task runs, so events still queued after
		// setEventListener(null) are dropped; events run in posting order on the notify thread.
		mNotifyHandler.post(new Runnable() {
			@Override
			public void run() {
				EventListener listener = mEventListener;
				if (listener != null)
					listener.onEvent(eventId);
			}
		});
	}

	/**
	 * isRegisted keeps registering and unregistering paired, since unregistering a receiver that
	 * is not registered throws.
	 */
	final synchronized void registerReceiver(boolean bReg) {
		if (bReg) {
			if (!isRegisted) {
				IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
				intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
				intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
				intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

				intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

				// Register the BroadcastReceiver
				mAppContext.registerReceiver(mReceiver, intentFilter);
				isRegisted = true;
			}

		} else {
			if (isRegisted) {
				mAppContext.unregisterReceiver(mReceiver);
				isRegisted = false;
			}
		}

	}

	/**
	 * Called from start and from the STATE_ON broadcast; the state listener is attached before
	 * each service start.
	 */
	final synchronized void startService() {
		if (isSupportBluetooth) {
			mBluetoothService.setStateListener(stateListener);
			mBluetoothService.start();
		}
	}

	/**
	 * Does nothing when the adapter is already connectable-discoverable; otherwise it asks the
	 * system to show the discoverable request, with FLAG_ACTIVITY_NEW_TASK because the activity is
	 * started from the application context.
	 */
	public synchronized void makeDiscoverable(int duration) {
		if (isSupportBluetooth && mAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			new StringBuilder("ScanMode: ").append(mAdapter.getScanMode());
			DebugLog.log();
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mAppContext.startActivity(intent);
		}
	}

	/**
	 * Uses the caller's buffers and length array directly, unlike ExcuteAPDU, and locks the
	 * instance rather than the class.
	 */
	public synchronized int sendApdu(byte[] sendBuffer, int sendBufferLen, byte[] recvBuffer, int[] recvBufferLen) {
		return mBluetoothService.getApduSender().transmit(sendBuffer, sendBufferLen, recvBuffer, recvBufferLen);
	}

	public synchronized void setEventListener(EventListener listener) {
		mEventListener = listener;

	}

	/**
	 * The receiver is registered before enable, so the STATE_ON broadcast that follows can start
	 * the service.
	 */
	public synchronized void start() {
		if (isSupportBluetooth) {
			registerReceiver(true);
			if (!mAdapter.isEnabled()) {
				mAdapter.enable();
			} else
				startService();
		}
	}

	/**
	 * Stops the service but keeps the receiver, so adapter broadcasts still arrive afterwards.
	 */
	public synchronized void stop() {
		if (isSupportBluetooth) {
			mBluetoothService.stop();
		}
	}
}
