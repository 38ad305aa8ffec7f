/*
 * Callback handed the locally usable plugins once loading has finished.
 */
package com.drarolor.framework.pnp.server;

import java.util.List;

/**
 * 远程插件加载完成后的回掉
 */
public interface ILoaderComplete {
	void onComplete(List<Plugin> plugins);
}
