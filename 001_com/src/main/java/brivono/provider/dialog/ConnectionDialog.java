/*
 * Base for prompt dialogs that follow a `TokenDevice`'s connection state. While the dialog is
 * started, an internal listener is registered on the device. It forwards each connection change to
 * the subclass's `onStateChanged`; `onStop` unregisters it.
 */
package brivono.provider.dialog;

import android.content.Context;
import android.os.Bundle;

import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.io.OnDeviceConnectionListener;

/**
 * 抽象设备连接状态提示框
 *
 */
public abstract class ConnectionDialog extends PromptDialog {

	protected static final int STATE_IDLE = 0;
	protected static final int STATE_ACTIVE = 1;

	OnDeviceConnectionListener connectionListener = new OnDeviceConnectionListener() {

		@Override
		public void onConnectionChange(int state, int commType) {
			// `commType` is dropped; subclasses receive only the state value.
			onStateChanged(state);
		}
	};

	protected TokenDevice connection;

	public ConnectionDialog(Context outer, int theme, TokenDevice device) {
		super(outer, theme);
		connection = device;
	}

	public ConnectionDialog(Context context, TokenDevice device) {
		super(context);
		connection = device;
	}

	protected abstract void onStateChanged(int state);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop. connection must be non-null before the
		// dialog is shown.
		connection.addConnectionListener(connectionListener);
	}

	@Override
	protected void onStop() {
		// Unregistered before `super.onStop`, so the listener is removed whenever the dialog
		// stops.
		connection.removeConnectionListener(connectionListener);
		super.onStop();
	}

}
