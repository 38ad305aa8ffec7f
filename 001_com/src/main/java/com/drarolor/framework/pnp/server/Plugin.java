package com.drarolor.framework.pnp.server;

import com.drarolor.framework.pnp.plugin.PluginBean;

import java.io.Serializable;

/**
 * 插件组件
 */
public class Plugin implements Serializable {
	private static final long serialVersionUID = 4381063059016045321L;

	/**
	 * 0:默认状态，从远程中XML获取
	 */
	public static final int DEFAULT_STATE = 0;
	/**
	 * 1:禁止使用，失效状态
	 */
	public static final int INVALID_STATE = 1;
	/**
	 * 2:正常已下载状态，可是使用
	 */
	public static final int NORMAL_STATE = 2;

	/**
	 * 3:正常已下载状态，发现有新版本需要更新
	 */
	public static final int DOWNLOAD_UPDATE_STATE = 3;

	/**
	 * 插件文件
	 */
	private String jarFileName;

	/**
	 * 插件状态 0:默认状态，从远程中XML获取 1:禁止使用，失效状态 2:正常已下载状态，可是使用 3:正常已下载状态，发现有新版本需要更新
	 */
	private int pluginState = DEFAULT_STATE;

	/**
	 * 存放插件属性
	 */
	private PluginBean bean = new PluginBean();

	/**
	 * 是否下载
	 */
	private boolean download = false;

	public static String pluginStateInfoToString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" ==========插件状态类型描述:===========\n");
		builder.append("==========0:默认状态，从远程中XML获取 ");
		builder.append("==========1:禁止使用，失效状态");
		builder.append("==========2:正常已下载状态，可是使用");
		builder.append("==========3:正常已下载状态，发现有新版本需要更新");
		return builder.toString();
	}

	/**
	 * @return the bean
	 */
	public PluginBean getBean() {
		return bean;
	}

	/**
	 * @return the jarFileName
	 */
	public String getJarFileName() {
		return jarFileName;
	}

	/**
	 * 0:默认状态，从远程中XML获取 1:禁止使用，失效状态 2:正常已下载状态，可是使用 3:正常已下载状态，发现有新版本需要更新
	 * 
	 * @return the pluginState
	 */
	public int getPluginState() {
		return pluginState;
	}

	/**
	 * @return the download
	 */
	public boolean isDownload() {
		return download;
	}

	/**
	 * @param bean
	 *            the bean to set
	 */
	public void setBean(PluginBean bean) {
		this.bean = bean;
	}

	/**
	 * @param download
	 *            the download to set
	 */
	public void setDownload(boolean download) {
		this.download = download;
	}

	/**
	 * @param jarFileName
	 *            the jarFileName to set
	 */
	public void setJarFileName(String jarFileName) {
		this.jarFileName = jarFileName;
	}

	/**
	 * 0:默认状态，从远程中XML获取 1:禁止使用，失效状态 2:正常已下载状态，可是使用 3:正常已下载状态，发现有新版本需要更新
	 * 
	 * @param pluginState
	 *            the pluginState to set
	 */
	public void setPluginState(int pluginState) {
		this.pluginState = pluginState;
	}
}
