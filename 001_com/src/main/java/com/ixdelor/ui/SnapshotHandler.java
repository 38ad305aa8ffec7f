package com.ixdelor.ui;

import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.datastorage.PackageManagerAndroid;

final class SnapshotHandler extends Handler {
	
	final BaseViewCopy copy;

	SnapshotHandler(BaseViewCopy paramOutter) {
		this.copy = paramOutter;
	}
	
	@Override
	public final void handleMessage(Message paramMessage) {
		// Only code 1000 is handled, and its obj must be a String. The value is saved under
		// "snapshot" before it is applied and the activity restarts.
		if ((paramMessage != null) && (paramMessage.what == 1000)) {
			String str = (String) paramMessage.obj;
			PackageManagerAndroid.ANDROIDDB.save("snapshot", str);
			copy.setSecureFlag(str);
			copy.restartActivity();
		}
	}
}
