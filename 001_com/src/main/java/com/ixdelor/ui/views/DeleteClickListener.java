/*
 * Removes the item at the position captured when this listener was built from the adapter's list
 * and redraws the grid.
 */
package com.ixdelor.ui.views;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener
{
	final AppIconAdapter owner;
	private final int position;
	DeleteClickListener(AppIconAdapter owner, int position){
		this.owner = owner;
		this.position = position;
	}
	public final void onClick(View v)
	{
		owner.items.remove(position);
		owner.notifyDataSetChanged();
	}

}
