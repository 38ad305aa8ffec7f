package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.HandlerThread;

import com.mividex.driver.cpu.DebugLog;

import java.util.UUID;

/**
 * Owns the RFCOMM server thread. start() and stop() are posted to one worker looper, so they run
 * in call order and never at the same time.
 */
class BluetoothService {

    private final static String TAG = BluetoothService.class.getSimpleName();

	private static final String NAME = "BluetoothKey";

	/**
	 * Standard Serial Port Profile UUID; clients must connect with this same value.
	 */
	static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * State codes passed to the listener. STATE_ERROR has no case in getStateName and is logged as
	 * "NONE".
	 */
	static final int STATE_NONE = 0;
	static final int STATE_DISCONNECTED = 1;
	static final int STATE_CONNECTING = 2;
	static final int STATE_CONNECTED = 3;
	static final int STATE_LISTEN = 4;

	static final int STATE_ERROR = 5;

	final  BluetoothAdapter mAdapter;

	private int mState;
	BluetoothService$ServerThread mServerThread;
	private BluetoothService$StateListener mStateListener;
	BluetoothService$ApduSender mEmptySender;
	
	private Handler mWorkHandler;
	private Runnable mStartRunnable;
	private Runnable mStopRunnable;


	BluetoothService(BluetoothAdapter adapter) {
		mServerThread = null;
		mStateListener = null;
		// Used while no client is connected
		mEmptySender = new BluetoothService$ApduSender() {
			@Override
			public int transmit(byte[] inApdu, int inLength, byte[] outBuf, int[] outLength) {
				DebugLog.trace();
				return -530573567;
			}
		};
		mWorkHandler = null;
		mStartRunnable = new Runnable() {
			@Override
			public void run() {
				DebugLog.trace();
				// A new server is created only when none is alive, so repeated start() calls never
				// open a second listener.
				if (mServerThread == null || !mServerThread.isAlive()) {
					mServerThread = new BluetoothService$ServerThread(BluetoothService.this);
					mServerThread.setPriority(Thread.MAX_PRIORITY);
					mServerThread.start();
				}
			}
		};
		mStopRunnable = new Runnable() {
			@Override
			public void run() {
				DebugLog.trace();
				if (mServerThread != null && mServerThread.isAlive()) {
					mServerThread.interrupt();
				}
				// Cleared even when the thread had already ended, so the next start always creates
				// a fresh one.
				mServerThread = null;
			}
		};
		mAdapter = adapter;
		mState = STATE_NONE;
		
		HandlerThread ht = new HandlerThread("bluetooth_service_worker");
		ht.setPriority(Thread.MAX_PRIORITY);
		ht.start();
		mWorkHandler = new Handler(ht.getLooper());
	}
	
	private String getStateName(int state) {
		String result = "NONE";
		switch (state) {
		case STATE_NONE:
			result = "STATE_NONE";
			break;
		case STATE_CONNECTED:
			result = "STATE_CONNECTED";
			break;
		case STATE_CONNECTING:
			result = "STATE_CONNECTING";
			break;
		case STATE_DISCONNECTED:
			result = "STATE_DISCONNECTED";
			break;
		case STATE_LISTEN:
			result = "STATE_LISTEN";
			break;
		default:
			result = "NONE";
			break;
		}
		return result;
	}
	

	/**
	 * Synchronized so changes from the server thread reach the listener one at a time. The
	 * listener runs on the calling thread.
	 */
	final synchronized void setState(int state) {
		new StringBuilder("setState() ").append(getStateName(mState)).append(" -> ").append(getStateName(state));
		DebugLog.trace();
		mState = state;

		if (mStateListener != null) {
			mStateListener.onStateChanged(mState);
		}
	}

	public BluetoothService$ApduSender getApduSender() {
		// The field is read once so a concurrent stop cannot null it between the check and the
		// use.
		BluetoothService$ServerThread serverThread = mServerThread;
		if (serverThread != null)
			return serverThread.getApduSender();
		return mEmptySender;
	}

	public int getState() {
		return mState;
	}

	public void restart() {
		DebugLog.trace();

		// Both are posted to the same looper, so the stop always runs before the start.
		stop();
		start();
	}

	/**
	 * Transitions that happened before this is set are not replayed.
	 */
	public void setStateListener(BluetoothService$StateListener listener) {
		mStateListener = listener;
	}

	public void start() {
		DebugLog.trace();
		mWorkHandler.post(mStartRunnable);
	}

	public void stop() {
		DebugLog.trace();
		mWorkHandler.post(mStopRunnable);
	}

}
