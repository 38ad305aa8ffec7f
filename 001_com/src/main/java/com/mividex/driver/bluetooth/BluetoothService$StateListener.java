package com.mividex.driver.bluetooth;

/**
 * Receives a BluetoothService STATE_ code on the thread that changed the state.
 */
public interface BluetoothService$StateListener {
	void onStateChanged(int state);
}
