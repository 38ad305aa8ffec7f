/*
 * Opens the URL of a tapped ticket. The click position indexes the component's ticket_list, the
 * same list the adapter draws. The ticket's URL is passed to AppContext's update manager together
 * with the hosting view.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;
import com.ixdelor.model.TrainTicket;
import com.ixdelor.ui.BaseViewCopy;

class TicketItemClickListener implements AdapterView.OnItemClickListener {

	final LPTicketList.MyTicketList listView;

	TicketItemClickListener(final LPTicketList.MyTicketList ticketListView,
			final Context context) {
		listView = ticketListView;
		this.context = context;
	}

	private final Context context;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final String url = ((TrainTicket) listView.ticketList.ticket_list.get(position)).getUrl();
		// The context given at construction must be a BaseViewCopy, or this cast throws
		// ClassCastException.
		BaseViewCopy viewIns = (BaseViewCopy) this.context;
		AppContext.getInstance().updateManager.handleUrlScheme(url, viewIns);

	}

}
