/*
 * Runs UpdateManager.checkOfflineHashes, reached through the listener's owner, on a new thread
 * instead of the one that handled the click.
 */
package com.ixdelor.common;

import android.os.Handler;

/**
 * 定义的子线程
 * 
 */
final class ExitThread extends Thread {
	private final Handler handler;// 传入的handler对象
	final ExitDialogListener owner;// 外部监听器

	ExitThread(ExitDialogListener owner, Handler handler) {
		super();
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void run() {
		this.owner.owner.checkOfflineHashes();
	}
}
