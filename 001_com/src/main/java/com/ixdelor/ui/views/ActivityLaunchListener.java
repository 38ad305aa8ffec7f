package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixdelor.ui.BaseViewCopy;

final class ActivityLaunchListener implements DialogInterface.OnClickListener
{

	ActivityLaunchListener(BCMHomeView homeView, Activity activity, String param1,
			String param2, String param3)
	{
		this.homeView = homeView;
		this.activity = activity;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
	}

	final BCMHomeView homeView;
	private final Activity activity;
	private final String param1;
	private final String param2;
	private final String param3;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The activity must be a BaseViewCopy, or this cast throws ClassCastException on click;
		// the three strings pass through unchanged.
		homeView.appState.updateManager.requestLocationPage((BaseViewCopy) activity, homeView.dataManager,
				param1, param2, param3);
	}
}
