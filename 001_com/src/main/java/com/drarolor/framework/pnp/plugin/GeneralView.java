package com.drarolor.framework.pnp.plugin;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 插件界面基类：插件以构造方法(Context)启动，宿主通过setViewListener接收事件
 */
public abstract class GeneralView extends LinearLayout {

	public GeneralView(Context context) {
		super(context);
	}

	/**
	 * 设置view查询参数等
	 */
	public abstract GeneralView getGeneralViewObject(String... strings);

	public abstract void setViewListener(IGeneralViewListener viewListener);
}
