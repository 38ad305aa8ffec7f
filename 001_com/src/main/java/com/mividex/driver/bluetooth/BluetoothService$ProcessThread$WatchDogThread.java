package com.mividex.driver.bluetooth;

import java.io.IOException;

/**
 * Polls the client stream every 3 s. On an IOException it closes the client socket and stops
 * polling.
 */
class BluetoothService$ProcessThread$WatchDogThread extends Thread {

	private BluetoothService$ProcessThread$WatchDogThread(
			BluetoothService$ProcessThread thread) {
		processThread = thread;
	}
	final BluetoothService$ProcessThread processThread;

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
