package com.drarolor.framework.util;

import android.content.Context;

/**
 * 
* 类描述：http请求出错时的回调
 */
public interface IHttpError {
	
	/**
	 * 网络错误（结果为"-1"）
	 */
	public void errorNetError(Context context);
	
	/**
	 * http错误码（403、404、500）
	 */
	public void errorHttpCode(Context context, int code);
}
