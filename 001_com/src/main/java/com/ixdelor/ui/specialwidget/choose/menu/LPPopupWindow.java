/*
 * Replaces the popup's immediate dismiss with a two-step animated close driven by SelectMenu's
 * static state. While the second-level panel is visible, a call slides that panel out and drops
 * its unconfirmed pick. Once that panel is GONE, a call slides the first level out and really
 * closes the window 500 ms later.
 */
package com.ixdelor.ui.specialwidget.choose.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

public class LPPopupWindow extends PopupWindow {
	public LPPopupWindow(View view, int w, int h,boolean focus){
		super(view, w, h, focus);
	}
	
	/**
	 * 这儿可以拿到内置的二级菜单对象
	 */
	@Override
	public void dismiss() {
		if (SelectMenu.secLeverMenuContent != null
				&& SelectMenu.secLeverMenuContent.getVisibility() == View.VISIBLE) {
			SelectMenu.mAnimHelper.viewAnimTranOut(SelectMenu.secLeverMenuContent);
			SelectMenu.mSelectors.get(SelectMenu.selectorIndex).tempSelectedProp = 
				SelectMenu.mSelectors.get(SelectMenu.selectorIndex).selectedProp;
		}
		//如果内置的二级菜单不可见了，而且一级菜单可见的话
		if (SelectMenu.firLeverMenuContent != null
				&&SelectMenu.secLeverMenuContent.getVisibility() == View.GONE
				&& SelectMenu.firLeverMenuContent.getVisibility() == View.VISIBLE) {
			// This is not reached in the same call as the branch above, because that panel stays
			// VISIBLE until its own 500 ms timer sets it GONE.
			SelectMenu.mAnimHelper.viewAnimTranOut(SelectMenu.firLeverMenuContent);
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					dismissPopParentWindow();
				}
				
			}.sendEmptyMessageDelayed(0, 500);
		}
	}

	/**
	 * 这儿的dismiss将是父PopupWindow 的dismiss
	 */
	private void dismissPopParentWindow() {
		super.dismiss();
		// The status becomes CLOSE only after the delayed real close, not when dismiss is first
		// called.
		SelectMenu.windowSratus = PopupWindowSratus.CLOSE;
	}
}
