package com.drarolor.framework.pnp.plugin;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 插件属性（来自远程plugins.xml）
 */
public class PluginBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 插件编码
	 */
	private String nameCode;
	/**
	 * 版本号，用于判断是否需要更新
	 */
	private int versionCode;
	/**
	 * 显示名称
	 */
	private String displayName;
	/**
	 * 版本名称
	 */
	private String version;
	/**
	 * 是否更新
	 */
	private boolean update;
	/**
	 * 生效时间
	 */
	private Timestamp liveTimestamp;
	/**
	 * 失效时间
	 */
	private Timestamp loseTimestamp;
	/**
	 * 启动类
	 */
	private String startClass;
	/**
	 * 启动方法，为空时以构造方法(Context)启动
	 */
	private String startMethod;

	public Timestamp getLiveTimestamp() {
		return liveTimestamp;
	}

	public Timestamp getLoseTimestamp() {
		return loseTimestamp;
	}

	public String getNameCode() {
		return nameCode;
	}

	public String getStartClass() {
		return startClass;
	}

	public String getStartMethod() {
		return startMethod;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLiveTimestamp(Timestamp liveTimestamp) {
		this.liveTimestamp = liveTimestamp;
	}

	public void setLoseTimestamp(Timestamp loseTimestamp) {
		this.loseTimestamp = loseTimestamp;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}

	public void setStartMethod(String startMethod) {
		this.startMethod = startMethod;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
