/*
 * Forwards every connection change to the owning dialog's onDeviceStateChanged. The extra value is
 * passed as the new state, and the code is only printed.
 */
package brivono.akey.dialog;

import brivono.provider.sdk.io.OnDeviceConnectionListener;

class ConnectionListener implements OnDeviceConnectionListener {

	final BaseUkeyDialog dialog;
	
	ConnectionListener(BaseUkeyDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onConnectionChange(int extra, int code) {
		System.out.println("state = "+extra+""+code);
		dialog.onDeviceStateChanged(extra);
	}
	
}
