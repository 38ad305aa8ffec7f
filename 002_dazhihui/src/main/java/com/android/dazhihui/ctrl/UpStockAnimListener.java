/*
 * When the layer animation ends, hides every admLayer of the owner except the one at currentIndex
 * and clears their animations, so only the current layer stays visible; start and repeat do
 * nothing.
 */
package com.android.dazhihui.ctrl;

import android.view.View;
import android.view.animation.Animation;

class UpStockAnimListener implements Animation.AnimationListener {
	final MainUpStockCtrl owner;

	UpStockAnimListener(MainUpStockCtrl ctrl) {
		this.owner = ctrl;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		for (int i = 0; i < owner.admLayers.length; ++i) {
			if (i != owner.currentIndex) {
				owner.admLayers[i].setVisibility(View.INVISIBLE);
				owner.admLayers[i].clearAnimation();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
