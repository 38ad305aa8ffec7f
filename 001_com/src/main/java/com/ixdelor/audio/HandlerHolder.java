/*
 * Static slot through which receivers reach AudioController's message handler.
 */
package com.ixdelor.audio;

import android.os.Handler;

public final class HandlerHolder {
	
	public Handler handler;
	
	public HandlerHolder() {
		instance = this;
	}
	
	public static HandlerHolder instance;
}
