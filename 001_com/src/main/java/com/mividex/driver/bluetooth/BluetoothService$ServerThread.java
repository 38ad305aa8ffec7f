package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.mividex.driver.cpu.DebugLog;

import java.io.IOException;

/**
 * Listens for one RFCOMM client at a time. When that client leaves, it reopens the listener, until
 * interrupted.
 */
class BluetoothService$ServerThread extends Thread {
	private final String TAG = BluetoothService$ServerThread.class.getSimpleName();
	
	private volatile BluetoothService$ProcessThread mProcessThread;
	private volatile BluetoothServerSocket serverSocket = null;
	private volatile boolean isInterrupt = false;
	final BluetoothService mService;

	BluetoothService$ServerThread(BluetoothService service) {
		mProcessThread = null;
		mService = service;
	}


	private void closeServerSocket() {
		if (serverSocket == null)
			return;

		synchronized (serverSocket) {
			// Checked again inside the lock in case another thread closed the socket meanwhile.
			if (serverSocket == null)
				return;

			try {
				serverSocket.close();
				serverSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void startProcessThread(BluetoothSocket socket) {
		DebugLog.trace();
		// Any earlier client is stopped first, so at most one process thread runs.
		stopProcessThread();

		mProcessThread = new BluetoothService$ProcessThread(socket);
		mProcessThread.start();
		synchronized(mProcessThread) {
			try {
				// Blocks until the new thread's run() calls notifyAll, so STATE_CONNECTED is set
				// only after processing has started.
				mProcessThread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		DebugLog.trace();
	}
	
	private void stopProcessThread() {
		if (mProcessThread == null)
			return;

		synchronized(mProcessThread) {

			if (mProcessThread == null || !mProcessThread.isAlive())
				return;

			mProcessThread.interrupt();
			mProcessThread = null;
		}
	}

	public BluetoothService$ApduSender getApduSender() {
		BluetoothService$ProcessThread processThread = mProcessThread;
		BluetoothService$ApduSender sender = processThread;

		// Falls back to the empty sender once the process thread has ended, so callers get its
		// fixed error code.
		if (processThread == null || !processThread.isAlive())
			sender = mService.mEmptySender;

		return sender;
	}

	@Override
	public void interrupt() {
		isInterrupt = true;
		super.interrupt();
		DebugLog.error();
		// Closing the socket makes a blocked accept() throw. With serverSocket now null, run()
		// returns.
		closeServerSocket();
	}

	@Override
	public void run() {
		DebugLog.error();

		// ASUS and BBK devices wait 1.5s before listening
		boolean needDelay = (android.os.Build.MANUFACTURER.equalsIgnoreCase("asus") || 
				android.os.Build.MANUFACTURER.equalsIgnoreCase("BBK") );

		if (needDelay) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				mService.setState(BluetoothService.STATE_NONE);
				return;
			}
		}

		while (isInterrupt == false) {
			BluetoothSocket socket = null;

			try {
				if (null == serverSocket) {
					// Reopened on each pass because the listener is closed after every accepted
					// client.
					serverSocket = mService.mAdapter.listenUsingRfcommWithServiceRecord("BluetoothKey", BluetoothService.MY_UUID);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// If the listener cannot be opened, the thread ends in STATE_ERROR; start() must
				// be called again.
				mService.setState(BluetoothService.STATE_ERROR);
				return;
			}

			try {
				mService.setState(BluetoothService.STATE_LISTEN);
				socket = serverSocket.accept();
			} catch (IOException e) {
				e.printStackTrace();
				mService.setState(BluetoothService.STATE_NONE);

				//avoid busy loop
				if (null != serverSocket) {
					try {
						Thread.sleep(100);
						continue;
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				return;
			}

			//only one client can connect at one time
			closeServerSocket();

			startProcessThread(socket);

			mService.setState(BluetoothService.STATE_CONNECTED);
			boolean connected = false;

			do {
				// Checks the process thread once a second. The loop ends when that thread dies or
				// this one is interrupted.
				try {
					Thread.sleep(1000);

					connected = (mProcessThread != null && 
							mProcessThread.isAlive());
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			} while (connected == true);

			mService.setState(BluetoothService.STATE_DISCONNECTED);

			stopProcessThread();
		}

		mService.setState(BluetoothService.STATE_NONE);

		DebugLog.error();
	}
}
