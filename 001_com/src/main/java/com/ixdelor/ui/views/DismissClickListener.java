/*
 * Closes the city-select view's popup window on click, doing nothing if there is no popup or it is
 * already hidden.
 */
package com.ixdelor.ui.views;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final LPCitySelectView owner;
	DismissClickListener(LPCitySelectView owner){
		this.owner = owner;
	}
	public final void onClick(View v) {
		if(owner.popupWindow != null && owner.popupWindow.isShowing())
		{
			owner.popupWindow.dismiss();
		}
	}
}
