package com.drarolor.framework.pnp.plugin;

/**
 * 插件界面事件监听
 */
public interface IGeneralViewListener {
	public void onEventView(ViewEvent event);
}
