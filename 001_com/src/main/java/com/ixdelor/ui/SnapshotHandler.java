/*
 * On message 1000, stores the String carried in obj under "snapshot", passes it to setSecureFlag
 * and restarts the activity. Other messages are ignored. The value is saved before the restart, so
 * it is already stored when the activity comes back.
 */
package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.datastorage.PackageManagerAndroid;

final class SnapshotHandler extends Handler {
	
	final BaseViewCopy copy;

	SnapshotHandler(BaseViewCopy baseView) {
		this.copy = baseView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if ((msg != null) && (msg.what == 1000)) {
			// obj must be a String, or the cast throws.
			String snapshot = (String) msg.obj;
			PackageManagerAndroid.ANDROIDDB.save("snapshot", snapshot);
			copy.setSecureFlag(snapshot);
			copy.restartActivity();
		}
	}
}
