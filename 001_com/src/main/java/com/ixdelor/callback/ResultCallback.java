package com.ixdelor.callback;

/**
 * 通知callback
 *
 */
public interface ResultCallback {
	/**
	 * 回调完成
	 * 
	 * @param result 通知回调完成时需要携带的返回数据
	 */
	public void complete(Object result);
}
