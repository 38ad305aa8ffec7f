/*
 * Plays the chooser's fade and slide animations, loaded from anim resources with the context given
 * at construction. SelectMenu and LPPopupWindow use the slide methods to move the two menu levels
 * in and out.
 */
package com.ixdelor.ui.specialwidget.choose.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixdelor.R;

public class AnimHelper {
	private Context mContext;

	public AnimHelper(Context context) {
		this.mContext = context;
	}
	/**
	 * 淡入动画
	 */
	public void viewAnimAlphaIn(View view){

		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lp_chooser_alpha_in));
	}
	/**
	 * 淡出动画
	 */
	public void viewAnimAlphaOut(View view){
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lp_chooser_alpha_out));
	}
	/**
	 * 平移上滑出现
	 */
	public void viewAnimTranIn(View view){
		// Both slide methods make the view visible first so their animation can be seen.
		if (view.getVisibility() !=  View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lp_chooser_translate_in));
	}
	/**
	 * 平移下滑消失
	 */
	public void viewAnimTranOut(final View view){
		if (view.getVisibility() !=  View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.lp_chooser_traslate_out));
		// The Handler hides the view (GONE) 500 ms after the slide-out starts, whatever the
		// animation's own length.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				view.setVisibility(View.GONE);
			}
		}.sendEmptyMessageDelayed(0, 500);
		
	}
}
