/*
 * Looks up resource IDs of the running application by name and type, for example ("icon",
 * "drawable"), using the package name from the context's ApplicationInfo. getIdentifier yields 0
 * when nothing matches.
 */
package com.ixdelor.download;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceHelper {
	/** 上下文环境 **/
	private Context context;
	/** 资源管理器 **/
	private Resources resources;

	public ResourceHelper(Context context) {
		this.context = context;
		resources = this.context.getResources();
	}

	/**
	 * 根据资源名称和类型（例如drawable,string,id等）获取本应用的资源ID
	 * **/
	public int getResourceId(String resourceName, String defType) {
		String defPackage = this.context.getApplicationInfo().packageName;
		return this.resources.getIdentifier(resourceName, defType, defPackage);
	}

}
