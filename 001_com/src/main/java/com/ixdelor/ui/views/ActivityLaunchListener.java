/*
 * Dialog button handler that, on any button, passes the stored activity, the home view's data
 * manager and the saved id, url and name to the update manager's requestLocationPage.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixdelor.ui.BaseViewCopy;

final class ActivityLaunchListener implements DialogInterface.OnClickListener
{

	ActivityLaunchListener(BCMHomeView homeView, Activity activity, String id,
			String url, String name)
	{
		this.homeView = homeView;
		this.activity = activity;
		this.id = id;
		this.url = url;
		this.name = name;
	}

	final BCMHomeView homeView;
	private final Activity activity;
	private final String id;
	private final String url;
	private final String name;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The cast throws ClassCastException if the stored activity is not a BaseViewCopy.
		homeView.appState.updateManager.requestLocationPage((BaseViewCopy) activity, homeView.dataManager,
				id, url, name);
	}
}
