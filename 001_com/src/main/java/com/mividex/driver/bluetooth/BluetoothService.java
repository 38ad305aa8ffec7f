/*
 * Runs a Bluetooth RFCOMM server that accepts one client at a time and exposes it as an APDU
 * transmit channel. start and stop post runnables to a single worker HandlerThread, so they run in
 * call order, and stop interrupts and joins the ServerThread before a later start creates a new
 * one. The ServerThread listens, accepts a socket, closes the listening socket, and hands the
 * socket to a ProcessThread that drives BluetoothProtocol and implements ApduSender. It reports
 * each phase through setState to the StateListener, polls once a second until the ProcessThread
 * dies, and then listens again. getApduSender returns the live ProcessThread or a fallback sender
 * that only returns an error code.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.mividex.driver.cpu.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

class BluetoothService {

    private final static String TAG = BluetoothService.class.getSimpleName();

	private static final String NAME = "BluetoothKey";

	/**
	 * Standard Serial Port Profile UUID, registered with the listening socket in ServerThread.run.
	 */
	static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * State codes passed to setState and the listener. For each client ServerThread moves LISTEN
	 * -> CONNECTED -> DISCONNECTED, and it ends in NONE, or in ERROR when the listening socket
	 * cannot be created.
	 */
	static final int STATE_NONE = 0;
	static final int STATE_DISCONNECTED = 1;
	static final int STATE_CONNECTING = 2;
	static final int STATE_CONNECTED = 3;
	static final int STATE_LISTEN = 4;

	static final int STATE_ERROR = 5;

	final  BluetoothAdapter mAdapter;

	private int mState;
	/**
	 * Written by the worker-thread runnables and read by any caller of getApduSender.
	 */
	BluetoothService.ServerThread mServerThread;
	private BluetoothService.StateListener mStateListener;
	BluetoothService.ApduSender mEmptySender;
	
	private Handler mWorkHandler;
	private Runnable mStartRunnable;
	private Runnable mStopRunnable;


	BluetoothService(BluetoothAdapter adapter) {
		mServerThread = null;
		mStateListener = null;
		// Used while no client is connected
		mEmptySender = new BluetoothService.ApduSender() {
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
				// Creates a server only if none is running, so repeated start calls do not open a
				// second listener.
				if (mServerThread == null || !mServerThread.isAlive()) {
					mServerThread = new BluetoothService.ServerThread(BluetoothService.this);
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
					try {
						// Waits for the old thread to end, so its last state report comes before the next start.
						mServerThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
						// Restores the interrupt flag that the exception cleared.
						Thread.currentThread().interrupt();
					}
				}
				// Cleared even when the thread had already ended, so the next start runnable
				// creates a fresh one.
				mServerThread = null;
			}
		};
		mAdapter = adapter;
		mState = STATE_NONE;
		
		// A dedicated looper thread runs the start and stop runnables one at a time, in posting
		// order.
		HandlerThread workerThread = new HandlerThread("bluetooth_service_worker");
		workerThread.setPriority(Thread.MAX_PRIORITY);
		workerThread.start();
		mWorkHandler = new Handler(workerThread.getLooper());
	}
	
	/**
	 * Maps a state code to a label; codes without a case, such as STATE_ERROR, yield "NONE".
	 */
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
	 * Synchronized so state updates are serialized; the listener runs on the calling thread while
	 * this lock is held.
	 */
	final synchronized void setState(int state) {
		new StringBuilder("setState() ").append(getStateName(mState)).append(" -> ").append(getStateName(state));
		DebugLog.trace();
		mState = state;

		if (mStateListener != null) {
			mStateListener.onStateChanged(mState);
		}
	}

	public BluetoothService.ApduSender getApduSender() {
		// Reads the field once, so a concurrent stop that nulls it cannot cause a null dereference
		// between the check and the use.
		BluetoothService.ServerThread serverThread = mServerThread;
		if (serverThread != null)
			return serverThread.getApduSender();
		return mEmptySender;
	}

	public int getState() {
		return mState;
	}

	public void restart() {
		DebugLog.trace();

		// Both runnables go to the same handler, so the stop runnable's join finishes before the
		// start runnable checks mServerThread.
		stop();
		start();
	}

	public void setStateListener(BluetoothService.StateListener listener) {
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

	public interface ApduSender {
		int transmit(byte[] inApdu, int inLength, byte[] outBuf, int[] outLength);
	}

	public interface StateListener {
		void onStateChanged(int state);
	}

	static class ServerThread extends Thread {
		private final String TAG = BluetoothService.ServerThread.class.getSimpleName();

		private volatile BluetoothService.ProcessThread mProcessThread;
		private volatile BluetoothServerSocket serverSocket = null;
		private volatile boolean isInterrupt = false;
		final BluetoothService mService;

		ServerThread(BluetoothService service) {
			mProcessThread = null;
			mService = service;
		}


		/**
		 * The null check is repeated inside the lock on the socket object, so a caller that
		 * arrives after another has closed it returns without closing it twice.
		 */
		private void closeServerSocket() {
			if (serverSocket == null)
				return;

			synchronized (serverSocket) {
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
			// Ends any earlier ProcessThread first, so only one client handler is tracked.
			stopProcessThread();

			mProcessThread = new BluetoothService.ProcessThread(socket);
			synchronized(mProcessThread) {
				// Started while holding the lock, so its notifyAll cannot run before the wait below.
				mProcessThread.start();
				try {
					// Blocks until the new thread's run has begun and called notifyAll.
					mProcessThread.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
			DebugLog.trace();
		}

		private void stopProcessThread() {
			if (mProcessThread == null)
				return;

			synchronized(mProcessThread) {

				// A thread that has already ended stays in the field; getApduSender and the
				// polling loop test isAlive, so it counts as disconnected.
				if (mProcessThread == null || !mProcessThread.isAlive())
					return;

				mProcessThread.interrupt();
				mProcessThread = null;
			}
		}

		public BluetoothService.ApduSender getApduSender() {
			BluetoothService.ProcessThread processThread = mProcessThread;
			BluetoothService.ApduSender sender = processThread;

			if (processThread == null || !processThread.isAlive())
				sender = mService.mEmptySender;

			return sender;
		}

		@Override
		public void interrupt() {
			// Closing the listening socket unblocks accept. With serverSocket then null, run
			// returns instead of retrying, and the flag stops the loop if control reaches its top.
			isInterrupt = true;
			super.interrupt();
			DebugLog.error();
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

			// Each pass serves one client: create the listener if needed, accept, hand the socket
			// over, then wait for the client to go away.
			while (isInterrupt == false) {
				BluetoothSocket socket = null;

				try {
					if (null == serverSocket) {
						serverSocket = mService.mAdapter.listenUsingRfcommWithServiceRecord("BluetoothKey", BluetoothService.MY_UUID);
					}
				} catch (IOException e) {
					e.printStackTrace();
					mService.setState(BluetoothService.STATE_ERROR);
					return;
				}

				try {
					mService.setState(BluetoothService.STATE_LISTEN);
					// Blocks until a client connects or interrupt closes the socket.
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
					// Reached when the listener was closed, or when the retry sleep was
					// interrupted.
					return;
				}

				//only one client can connect at one time
				closeServerSocket();

				// Returns only after the ProcessThread has started running.
				startProcessThread(socket);

				mService.setState(BluetoothService.STATE_CONNECTED);
				boolean connected = false;

				// Polls once a second. An interrupt from stop breaks out early, and a dead
				// ProcessThread ends the loop normally.
				do {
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

				// Interrupting the process thread sends its closing APDU and closes the client
				// socket before listening resumes.
				stopProcessThread();
			}

			mService.setState(BluetoothService.STATE_NONE);

			DebugLog.error();
		}
	}

	static class ProcessThread extends Thread implements BluetoothService.ApduSender {

		/**
		 * Cleared by closeClientSocket; transmit checks it so it returns the not-connected code
		 * once the socket is closed.
		 */
		private boolean isConnected = true;
		private volatile BluetoothSocket clientSocket;
		private volatile boolean isInterrupt = false;

		/**
		 * An internal response buffer of 8192 bytes, plus a one-element array used as an in/out
		 * length for sendApdu.
		 */
		private byte[] mApduOutBuf; 
		private int[]  mApduOutBufLen;

		InputStream inStream;
		private OutputStream outStream;
		private BluetoothProtocol bluetoothProtocol;
		public ProcessThread(BluetoothSocket socket) {
			mApduOutBuf = new byte[8192];
			mApduOutBufLen = new int[1];
			clientSocket = socket;

			try {
				inStream = clientSocket.getInputStream();
				outStream = clientSocket.getOutputStream();
				bluetoothProtocol = new BluetoothProtocol(inStream, outStream);
				// On an IOException the socket is closed and isInterrupt is set, so run still
				// notifies the waiting server thread and then exits without touching the protocol.
				bluetoothProtocol.OnConnect();
			} catch (IOException e) {
				e.printStackTrace();
				closeClientSocket();
				isInterrupt = true;
			}
	    }

		final void closeClientSocket() {
			isConnected = false;
			if (clientSocket == null)
				return;

			synchronized (this) {
				try {
					if (clientSocket != null)
						clientSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					clientSocket = null;

				}
			}
		}

		@Override
		public void interrupt() {
			// Sends a one-byte APDU with no response buffer while the socket is still open;
			// isConnected is cleared only later, by closeClientSocket.
			byte[] apdu = new byte[1];
			apdu[0] = -88;
			transmit(apdu, apdu.length, null, null);
			isInterrupt = true;
			super.interrupt();
			closeClientSocket();
			if (bluetoothProtocol != null)
				bluetoothProtocol.OnDisconnect();
			DebugLog.trace();
		}

		@Override
		public void run() {
			DebugLog.trace();
			DebugLog.trace();

			if (!Build.MANUFACTURER.equalsIgnoreCase("samsung") && !Build.MANUFACTURER.equalsIgnoreCase("asus")) {
				Build.MODEL.contains("2013023");
			}

			// Wakes startProcessThread, which waits on this object.
			synchronized(this) {
				notifyAll();
			}

			// Processes incoming protocol data until interrupted; any exception calls interrupt,
			// which sets the flag and ends the loop.
			while (isInterrupt == false) {
				try {
					bluetoothProtocol.SerialProcessProtocolData();
				} catch (Exception e) {
					e.printStackTrace();
					interrupt();
				}

			}

			DebugLog.trace();
		}

		@Override
	    public int transmit(byte[] inApdu, int inLength, byte[] outBuf,
				int[] outLength) {

			// Not connected
			if (isConnected == false) {
				return -530573567;
	        }

			// Resets the length slot to the full capacity before each call, because the code below
			// reads it back as the response length.
			mApduOutBufLen[0] = mApduOutBuf.length;

			int result = bluetoothProtocol.sendApdu(inApdu, inLength, mApduOutBuf, mApduOutBufLen);
			// Example: a 300-byte response with a 512-byte outBuf copies 300 bytes and sets
			// outLength[0] to 300. With a 256-byte outBuf nothing is copied and the error code
			// replaces the result. With outBuf null the protocol result is returned unchanged.
			if (outBuf != null && outLength != null && outBuf.length >= mApduOutBufLen[0]) {
				outLength[0] = mApduOutBufLen[0];
				System.arraycopy(mApduOutBuf, 0, outBuf, 0, outLength[0]);
			}
			else if (outBuf != null && outBuf.length < mApduOutBufLen[0]) {
				// Response does not fit into the caller's buffer
				result = -530574077;
			}

			return result;
		}

		/**
		 * Polls the client's input stream every three seconds. When available throws, it closes
		 * the client socket, so the ProcessThread's transmit reports not connected, and it
		 * interrupts itself so the loop ends.
		 */
		static class WatchDogThread extends Thread {

			private WatchDogThread(
					BluetoothService.ProcessThread thread) {
				processThread = thread;
			}
			final BluetoothService.ProcessThread processThread;

			@Override
			public void run() {

				while (isInterrupted() == false) {

					try {
						// Throws once the client socket has been closed
						processThread.inStream.available();
						sleep(3000);
					} catch (IOException e) {
						e.printStackTrace();
						processThread.closeClientSocket();
						interrupt();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}            	
			}
		}
	}
}
