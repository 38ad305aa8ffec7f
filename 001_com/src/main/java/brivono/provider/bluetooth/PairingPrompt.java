/*
 * Shows a dialog on the main thread saying that no Bluetooth key was found, with a button that
 * opens the system Bluetooth settings, and blocks the calling thread until that dialog is
 * dismissed. The dialog is posted with a 300 ms delay, and its dismiss listener notifies lock,
 * which releases the wait in promptPairing.
 */
package brivono.provider.bluetooth;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

/**
 * 提示用户配对蓝牙U盾 
 */
class PairingPrompt {
	
	Object lock = new Object();
	
	Context context;
	
	public PairingPrompt(Context context) {
		this.context = context;
	}
	
	/**
	 * 提醒蓝牙U盾尚未配对
	 */
	public void promptPairing() {
		new Handler(context.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setButton("配对", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
					}
				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						synchronized (lock) {
							lock.notify();
						}
					}
				});
				dialog.setMessage("没有检测到可用的蓝牙U盾，请配对蓝牙U盾");
				dialog.show();
			}
		}, 300);
		
		// 阻塞该线程，直到收到恢复信号
		synchronized(lock) {
			try {
				// Waits without a condition, so any notify on lock, or an interrupt that is only
				// printed, ends the block.
				lock.wait();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
