package com.drarolor.framework.pnp.plugin;

/**
 * 插件界面事件类型
 */
public enum EnumViewEventType {
	智能回答, 语音合成, 语音识别
}
