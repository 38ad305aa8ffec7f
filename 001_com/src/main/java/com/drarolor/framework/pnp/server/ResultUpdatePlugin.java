/*
 * Holds the plugins offered for download and carries them through download and local registration.
 * Callers mark plugins with downloadState, call downloadPlugins to fetch each marked jar from
 * rootUrl into the app's plugin directory, then call serializableObject to write a .config for
 * each plugin whose download reported a positive size. serializableObject reads the map filled by
 * downloadPlugins, so it must run after it.
 */
package com.drarolor.framework.pnp.server;

import android.content.Context;

import com.drarolor.framework.util.IOUtilsEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新列表后结果
 */
public class ResultUpdatePlugin {
	private Context context;

	/**
	 * 需要下载更新的插件
	 */
	private List<Plugin> updatePlugins;

	/**
	 * 服务器地址
	 */
	private URL rootUrl;

	/**
	 * 下载插件文件结构
	 */
	private Map<String, Integer> downloadFileMap;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param plugins
	 */
	public ResultUpdatePlugin(Context context, List<Plugin> plugins) {
		this.context = context;
		this.updatePlugins = plugins;
	}

	/**
	 * 下载插件
	 */
	public Map<String, Integer> downloadPlugins() {
		Map<String, Integer> rlstMap = new HashMap<String, Integer>();
		FileOutputStream fos = null;
		for (Plugin plugin : updatePlugins) {
			if (plugin.isDownload()) {
				// 需要下载
				String key = plugin.getBean().getNameCode();
				int size = -1;
				File pluginDir = new File(context.getFilesDir().getPath()
						+ "/plugin");
				File jarFile = new File(context.getFilesDir().getPath()
						+ "/plugin", plugin.getJarFileName());
				// A jarFileName such as "../x.jar" resolves outside the plugin directory, so that
				// plugin gets -1 and nothing is written.
				if (!isInsideDir(pluginDir, jarFile)) {
					rlstMap.put(key, size);
					continue;
				}
				if (!jarFile.getParentFile().exists()) {
					jarFile.getParentFile().mkdir();
				}
				if (jarFile.exists()) {
					jarFile.delete();
				}
				try {
					fos = new FileOutputStream(jarFile);
					// The jar address is the root, then "/", then the jar file name.
					size = IOUtilsEx.copyUrl(rootUrl.toString() + "/"
							+ plugin.getJarFileName(), fos);
					rlstMap.put(key, size);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					rlstMap.put(key, size);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		downloadFileMap = rlstMap;
		return rlstMap;
	}

	/**
	 * 下载状态
	 * 
	 * @param plugin
	 * @param isDownload
	 */
	public void downloadState(Plugin plugin, boolean isDownload) {
		// Only plugins held in this list can be marked, and downloadPlugins fetches only marked
		// ones.
		if (updatePlugins.contains(plugin)) {
			plugin.setDownload(isDownload);
		}
	}

	/**
	 * 获取所有插件
	 * 
	 * @return
	 */
	public List<Plugin> getPlugins() {
		return updatePlugins;
	}

	/**
	 * 序列化对象为本地文件
	 */
	public void serializableObject() {
		for (Plugin plugin : updatePlugins) {
			if (downloadFileMap.containsKey(plugin.getBean().getNameCode())) {
				// Plugins not downloaded, or with a size of 0 or -1, get no config file.
				if (downloadFileMap.get(plugin.getBean().getNameCode()) > 0) {
					String key = plugin.getBean().getNameCode();
					File configFile = new File(context.getFilesDir().getPath()
							+ "/plugin", key + ".config");
					if (!isInsideDir(new File(context.getFilesDir().getPath()
							+ "/plugin"), configFile)) {
						continue;
					}
					if (configFile.exists()) {
						configFile.delete();
					}
					ObjectOutput output = null;
					try {
						output = new ObjectOutputStream(new FileOutputStream(
								configFile));
						// The state is set on the shared instance before writing, so the caller's
						// object also becomes NORMAL_STATE.
						plugin.setPluginState(Plugin.NORMAL_STATE);
						output.writeObject(plugin);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (output != null) {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 判断文件是否位于指定目录之内
	 * 
	 * @param dir
	 * @param file
	 * @return
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// The separator stops a sibling such as "plugin2" from matching "plugin", and it also
			// rejects the directory itself.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @param rootUrl
	 *            the rootUrl to set
	 */
	public void setRootUrl(URL rootUrl) {
		this.rootUrl = rootUrl;
	}
}
