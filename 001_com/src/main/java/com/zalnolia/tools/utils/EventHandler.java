package com.zalnolia.tools.utils;

import android.os.Handler;

/**
 * 事件分发：每个界面新建一个 EventHandler 并把自己的 Handler 放进 eventHandler，
 * 框架里的组件通过 getUtHandler() 取到最近建立的那一个，把 8001~8015 等消息发给当前界面。
 */
public class EventHandler {
	private static EventHandler utHandler_ = null;

	/** The current screen's handler; set by the screen right after construction. */
	public Handler eventHandler;

	public EventHandler() {
		utHandler_ = this;
	}

	/**
	 * Returns the EventHandler built last, or null before any screen has built one.
	 */
	public static EventHandler getUtHandler() {
		return utHandler_;
	}
}
