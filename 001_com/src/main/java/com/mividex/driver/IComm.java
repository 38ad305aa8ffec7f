package com.mividex.driver;

import android.content.Context;

/**
 * Interface for low level communication
 */
public interface IComm {

	/**
	 * communication device type.
	 */
	enum DevType {
		NONE,
		AUDIO,
		BLUETOOH,
		USB
	}

	/**
	 * device status definition.
	 */
	enum DevStatus {
		/**
		 * connect() and getDevStatus() both return one of these states, so callers check the
		 * result rather than assuming connect() reached CONNECTED.
		 */
		DISCONNECTED,
		CONNECTED,
		BUSY
	}

	/**
	 * Initialize interface, requires Context for accessing resources
	 * @param ctx
	 */
	void init(Context ctx);

	/**
	 * Release interface
	 */
	void release();

	/**
	 * Establish connection
	 */
	DevStatus connect();

	/**
	 * Get connection status
	 */
	DevStatus getDevStatus();

	/**
	 * Check device connection status and enforce ending ongoing communication (if exist)
	 */
	byte[] checkDevice();

	/**
	 * Cancel current communication
	 */
	void cancel();

	/**
	 * Get device type <br>
	 * audio devices: audio jack or audio type bluetooth devices <br>
	 * @return {@link DevType}
	 */
	DevType getDevType();

	/**
	 * Disconnect from device
	 */
	void disconnect();

}
