package com.ixdelor.ui.show;

/**
 * Called when a snap starts toward a different page, with the clamped index.
 */
public interface PageChangeListener {
	/**
	 * 当当前页面改变时回调此接口
	 * @param whichPage
	 */
	public void onPageChanged(int whichPage);
}
