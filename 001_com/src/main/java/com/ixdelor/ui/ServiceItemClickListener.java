/*
 * Click handler for one service row: it keeps that row's id and URL and passes both to the home
 * screen's openMenuItem.
 */
package com.ixdelor.ui;

import android.view.View;

final class ServiceItemClickListener implements View.OnClickListener
{
	private final String serviceId;
	private final String url;
	final ServiceListPopulator owner;

	ServiceItemClickListener(ServiceListPopulator owner, String serviceId, String url)
	{
		this.owner = owner;
		this.serviceId = serviceId;
		this.url = url;
	}

	@Override
	public final void onClick(View view)
	{
		owner.home.openMenuItem(serviceId, url);
	}

}
