package com.drarolor.framework.pnp.plugin;

/**
 * 插件界面事件
 */
public class ViewEvent {
	private EnumViewEventType eventType;

	public ViewEvent(EnumViewEventType eventType) {
		this.eventType = eventType;
	}

	public EnumViewEventType getEventType() {
		return eventType;
	}
}
