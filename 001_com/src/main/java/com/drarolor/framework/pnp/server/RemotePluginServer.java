/*
 * Tracks the remote plugin list and the locally stored plugins, sets each remote plugin's state,
 * and keeps a class loader per local jar. Each constructor starts an asynchronous XML load; when
 * it ends, analysePlugins reads the local .config files and compares them with the remote list,
 * loadLocal builds loaders, initialize is set and the listener receives usePlugins.
 * checkUpdatePlugin and startPlugin rely on that work having finished, and refresh clears the
 * collections and repeats the load.
 */
package com.drarolor.framework.pnp.server;

import android.content.Context;
import android.os.Handler;

import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML服务
 * 
 * @param <T>
 */
public class RemotePluginServer<T> {
	public static final String TAG = RemotePluginServer.class.getSimpleName();
	/**
	 * Plugin does not override equals or hashCode, so keys match by identity and startPlugin needs
	 * the very instances held in usePlugins.
	 */
	private Map<Plugin, ClassLoaderForJar> classLoaderForJarMap = new HashMap<Plugin, ClassLoaderForJar>();
	/**
	 * 远程XML配置插件
	 */
	List<Plugin> plugins = new ArrayList<Plugin>();

	/**
	 * 本地已存在插件
	 */
	List<Plugin> usePlugins = new ArrayList<Plugin>();
	/**
	 * 加载完毕回掉接口
	 */
	ILoaderComplete loaderComplete;

	/**
	 * Set on the pool thread once a load has been analysed and its loaders built.
	 */
	boolean initialize = false;

	/**
	 * 主线程Reference
	 */
	Handler handler;

	private Context context;
	/**
	 * 远程URL
	 */
	private URL rootUrl;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param handler
	 */
	public RemotePluginServer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		try {
			// If the configured address is malformed, rootUrl stays null and the load still
			// starts.
			rootUrl = new URL(AppConfig.HTTP_URL_UPDATE_PLUGIN);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		initLoadPlugin();
	}

	/**
	 * 构造
	 * 
	 * @param context
	 * @param handler
	 * @param rootUrl
	 */
	public RemotePluginServer(Context context, Handler handler, URL rootUrl) {
		this.context = context;
		this.handler = handler;
		this.rootUrl = rootUrl;
		initLoadPlugin();
	}

	/**
	 * 分析所有插件
	 */
	final void analysePlugins() {
		// 逐个开始判断插件
		readLocalPlugins();
		for (int i = 0; i < plugins.size(); i++) {
			// 插件状态标识
			int flag = Plugin.DEFAULT_STATE;
			// 本地是否已存在该插件
			boolean isFind = false;

			// 是否需要更新
			String currentName = plugins.get(i).getBean().getNameCode();
			for (int j = 0; j < usePlugins.size(); j++) {
				String useName = usePlugins.get(j).getBean().getNameCode();
				if (currentName.equals(useName)) {
					isFind = true;
					// 远程版本号
					int currentPluginVersionCode = plugins.get(i).getBean()
							.getVersionCode();
					// 本地版本号
					int usePluginVersionCode = usePlugins.get(j).getBean()
							.getVersionCode();
					// Only a strictly higher remote code marks an update: remote 3 against local 2
					// gives DOWNLOAD_UPDATE_STATE, while 2 against 2 keeps DEFAULT_STATE.
					if (currentPluginVersionCode > usePluginVersionCode) {
						// 本地已下载插件，需要更新
						flag = Plugin.DOWNLOAD_UPDATE_STATE;
					}
					break;
				}
			}
			// 生命周期判断
			boolean currentLifeCycle = true;
			Timestamp liveTimestamp = plugins.get(i).getBean().getLiveTimestamp();
			if (liveTimestamp != null) {
				Date newDate = new Date();
				// A plugin is live only once liveTimestamp lies strictly before now.
				if (liveTimestamp.before(newDate)) {
					currentLifeCycle=true;	
				}else
				{
					currentLifeCycle=false;
				}
			}

			if (currentLifeCycle) {
				Timestamp loseTimestamp = plugins.get(i).getBean()
						.getLoseTimestamp();
				if (loseTimestamp != null) {
					Date newDate = new Date();
					// Expiry includes the exact instant, so a loseTimestamp equal to now already
					// disables the plugin.
					if (!loseTimestamp.after(newDate)) {
						currentLifeCycle=false;
					}
				}
			}

			// Being outside the time window overrides an update flag.
			if (!currentLifeCycle) {
				flag = Plugin.INVALID_STATE;
			}

			// Resulting states: found and current gives NORMAL_STATE, found with a newer remote
			// gives DOWNLOAD_UPDATE_STATE, not found gives DEFAULT_STATE, outside the window gives
			// INVALID_STATE.
			if (isFind && flag == Plugin.DEFAULT_STATE) {
				// 可用无需更新插件
				plugins.get(i).setPluginState(Plugin.NORMAL_STATE);
			} else {
				// 按状态标识设置
				plugins.get(i).setPluginState(flag);
			}
		}
	}

	/**
	 * 初始化加载插件
	 */
	private void initLoadPlugin() {
		loadXmlPlugins();
	}

	/**
	 * 加载所有插件
	 */
	final void loadLocal() {
		for (Plugin plugin : usePlugins) {
			Log.d("RemotePluginServer", "Load plugin dx:"
					+ plugin.getJarFileName() + ","
					+ plugin.getBean().getNameCode());
			File file = new File(
					context.getFilesDir().getPath() + "/plugin", plugin
							.getJarFileName());
			// readLocalPlugins already checked the jar, so this only skips jars removed since
			// then.
			if (file.exists()) {
				classLoaderForJarMap.put(plugin, new ClassLoaderForJar(file,
						context));
			}
		}
	}

	/**
	 * 加载XML配置文件
	 */
	private void loadXmlPlugins() {
		// 解析Xml
		PluginXmlParse parse = new PluginXmlParse(rootUrl);
		parse.startParse(new IXmlParseFinish() {

			@Override
			public void onFinish(List<Plugin> pls) {

				// A null or empty result keeps the previous plugins list, which after refresh is
				// empty, so every plugin then looks absent remotely.
				if (pls != null && pls.size() > 0) {
					plugins = pls;
				}
				// 并开始分析插件
				analysePlugins();
				// 完成之后开始加载
				loadLocal();
				initialize = true;

				// 记录后回掉
				if (loaderComplete != null) {
					// With a handler the listener runs on that handler's thread; without one it
					// runs on the pool thread.
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								loaderComplete.onComplete(usePlugins);
							}
						});
					} else {
						loaderComplete.onComplete(usePlugins);
					}
				}
			}
		});
	}

	/**
	 * 读取本地已存放插件
	 */
	private void readLocalPlugins() {
		// 记录的文件格式为配置文件名+config
		File file = new File(context.getFilesDir().getPath() + "/plugin");
		// 判断是否存在里面
		if (file.isDirectory()) {
			// Each .config file holds one serialized Plugin, written by
			// ResultUpdatePlugin.serializableObject.
			File[] files = file.listFiles(new FileFilter() {
				public boolean accept(File file) {
					if (file.getName().endsWith(".config")) {
						return true;
					}
					return false;
				}
			});
			// 遍历文件
			for (File f : files) {
				FileInputStream fileStream = null;
				try {
					fileStream = new FileInputStream(f);
					ObjectInputStream objStream = new ObjectInputStream(
							fileStream);
					Object object = objStream.readObject();
					if (object instanceof Plugin) {
						Plugin pl = (Plugin) object;
						// 判断本地jar文件中是否存在
						File jar = new File(context.getFilesDir().getPath()
								+ "/plugin", pl.getJarFileName());
						// A config whose jar is gone is skipped, so that plugin is treated as not
						// installed and returns to DEFAULT_STATE.
						if (jar.exists()) {
							usePlugins.add(pl);
						}
					}
				} catch (Exception e) {
					// A failure in one file is printed and the loop moves on to the next file.
					e.printStackTrace();
				} finally {
					if (fileStream != null) {
						try {
							fileStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 移除本地jar文件和config文件
	 * 
	 * @param plugin
	 */
	private void removeLocal(Plugin plugin) {
		if (plugin != null) {
			// Files are deleted only for an instance held in usePlugins; the config name comes
			// from nameCode, as serializableObject names it.
			if (usePlugins.contains(plugin)) {
				File configFile = new File(context.getFilesDir().getPath()
						+ "/plugin", plugin.getBean().getNameCode() + ".config");
				File jarFile = new File(context.getFilesDir().getPath()
						+ "/plugin", plugin.getJarFileName());
				if (configFile.exists()) {
					configFile.delete();
				}
				if (jarFile.exists()) {
					jarFile.delete();
				}
			}
		}
	}

	/**
	 * 检测远程插件
	 * 
	 * @return
	 */
	public ResultUpdatePlugin checkUpdatePlugin() {
		List<Plugin> updataList = new ArrayList<Plugin>();
		for (Plugin plugin : plugins) {
			// NORMAL_STATE and INVALID_STATE plugins are never offered for download.
			if (plugin.getPluginState() == Plugin.DEFAULT_STATE
					|| plugin.getPluginState() == Plugin.DOWNLOAD_UPDATE_STATE) {
				// 如果状态为DEFAULT_STATE或DOWNLOAD_UPDATE_STATE则添加更新列表
				updataList.add(plugin);
			}
		}
		ResultUpdatePlugin updatePlugin = new ResultUpdatePlugin(context,updataList);
		// Jars are fetched from the same root that plugins.xml came from.
		updatePlugin.setRootUrl(rootUrl);
		return updatePlugin;
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Clearing first matters because readLocalPlugins appends to usePlugins instead of
		// replacing it.
		classLoaderForJarMap.clear();
		plugins.clear();
		usePlugins.clear();
		// 重新加载
		loadXmlPlugins();
	}

	/**
	 * 设置加载完毕后执行
	 * 
	 * @param loaderComplete
	 */
	public void setCompleteListener(ILoaderComplete loaderComplete) {
		this.loaderComplete = loaderComplete;
	}

	/**
	 * 启动插件执行
	 * 
	 * @param plugin
	 * @param arg
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T startPlugin(Plugin plugin, String... arg) {
		if (classLoaderForJarMap.containsKey(plugin)) {
			ClassLoaderForJar classLoaderForJar = classLoaderForJarMap
					.get(plugin);
			try {
				// The cast is unchecked, so a wrong type shows up as ClassCastException where the
				// caller uses the value; reflection failures and unknown plugins give null.
				return (T) classLoaderForJar.invoke(plugin.getBean()
						.getStartClass(), plugin.getBean().getStartMethod(),
						arg);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
