package com.drarolor.framework.pnp.server;

import java.util.List;

/**
 * 插件XML解析完成接口
 */
public interface IXmlParseFinish {
	/**
	 * 完成时回掉
	 * 
	 * @param plugins
	 */
	public void onFinish(List<Plugin> plugins);
}
