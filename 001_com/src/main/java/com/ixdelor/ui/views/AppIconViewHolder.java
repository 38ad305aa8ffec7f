/*
 * Holds the icon, title, extra, new-marker and count views of one grid cell, tied to the
 * AppIconAdapter that created it.
 */
package com.ixdelor.ui.views;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppIconViewHolder
{
	ImageView iconView;
	TextView titleView;
	ImageView extraView;
	ImageView newView;
	TextView countView;
	final AppIconAdapter owner;
	public AppIconViewHolder(AppIconAdapter owner){
		this.owner = owner;
	}
}
