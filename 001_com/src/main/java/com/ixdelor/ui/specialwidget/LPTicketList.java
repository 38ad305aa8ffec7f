/*
 * Shows a list of train tickets parsed from the component's data property and resizes the
 * component to fit every row. The inner list view parses the JSON into ticket_list on the outer
 * component. It builds an adapter over that same list and stores it back there. That lets mouldH
 * measure rows through the adapter and lets the click listener index the same list. Tapping a row
 * hands the ticket's URL to the update manager's URL-scheme handler. releaseResource empties the
 * list that the adapter also holds.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.model.TicketParser;
import com.ixdelor.model.TrainTicket;
import com.ixdelor.ui.views.IHeightListView;
import com.zalnolia.tools.ui.Component;

import java.util.List;

import org.json.JSONException;

public class LPTicketList extends Component {

	/**
	 * Set by the MyTicketList constructor; it stays null until the real view exists, which mouldH
	 * checks.
	 */
	MyTicketList.MyAdapter adapter;
	List<TicketParser> ticket_list;

	@Override
	public void initRealView(Activity activity, String propertyFilter) {
		realView_ = new MyTicketList(this, activity);
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		int cnt = 0;
		if (adapter != null) {
			cnt = adapter.getCount();
		}
		if (cnt > 0) {
			int h = 0;
			for (int i = 0; i < cnt; i++) {
				View view = adapter.getView(i, null,
						(MyTicketList) realView_);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
				// regardless of the parent.
				view.measure(0, 0);
				h += view.getMeasuredHeight();
			}
			// Dividers sit only between rows: three rows of 120 px with a 2 px divider give 360 +
			// 2 * 2 = 364. The constructor sets the divider height to 0, so by default only row
			// heights count.
			h += (((MyTicketList) realView_).getDividerHeight()) * (cnt - 1);
			// The cast requires the component to be laid out inside an AbsoluteLayout.
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
			params.height = h;
			setLayoutParams(params);
		}
	}

	@Override
	public void releaseResource(Component thisComponent) {
		super.releaseResource(thisComponent);
		if (ticket_list != null) {
			// The adapter holds this same List object, so clear() also empties the adapter's data;
			// nulling the field does not touch the adapter's reference.
			ticket_list.clear();
			ticket_list = null;
		}
	}

	static class MyTicketList extends IHeightListView implements
			Component.CompositedComponent {
		final LPTicketList ticketList;

		public MyTicketList(LPTicketList widget, Context context) {
			super(context);
			ticketList = widget;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(params);
			// Rows abut with a zero-height transparent divider; mouldH reads this height when it
			// sums the rows.
			setDividerHeight(0);
			setDivider(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			String json = widget.getPropertyByName("data");
			if (json != null) {
				// mTicket is already non-null here although it is declared below, because field
				// initializers run before the constructor body.
				ticketList.ticket_list = mTicket.parseTickets(json, 0);
			}
			// The same list object goes to the adapter, so changes to ticket_list's contents show
			// up in the rows.
			ticketList.adapter = loadingAdapter(context, ticketList.ticket_list);
			setAdapter(ticketList.adapter);
			setOnItemClickListener(new TicketItemClickListener(this, context));
			setSelector(R.drawable.searchlistselector);

		}

		String url;
		TicketParser mTicket = new TicketParser();

		private MyAdapter loadingAdapter(Context context, List list) {
			return new MyAdapter(this, context, list);
		}

		@Override
		public Component composited() {

			return ticketList;
		}

		static class MyAdapter extends BaseAdapter {

			final MyTicketList listView;

			public MyAdapter(final MyTicketList ticketListView, Context context, List list) {
				listView = ticketListView;
				this.context = context;
				this.list = list;
			}

			Context context;
			List<TicketParser> list;

			@Override
			public int getCount() {

				return list.size();
			}

			@Override
			public Object getItem(int position) {

				return list.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled. A null convertView inflates lp_ticket_item and caches its ten
				// TextViews in a ViewHolder tag; otherwise the cached holder is reused without
				// further lookups.
				View itemView = convertView;
				ViewHolder holder = null;
				if (convertView == null) {
					itemView = LayoutInflater.from(context).inflate(
							R.layout.lp_ticket_item, null);
					holder = new ViewHolder(this);
					holder.train_depart_date = (TextView) itemView
							.findViewById(R.id.train_depart_date);
					holder.train_arrive_date = (TextView) itemView
							.findViewById(R.id.train_arrive_date);
					holder.train_org = (TextView) itemView.findViewById(R.id.train_org);
					holder.train_dst = (TextView) itemView.findViewById(R.id.train_dst);
					holder.train_no = (TextView) itemView.findViewById(R.id.train_no);
					holder.train_type = (TextView) itemView
							.findViewById(R.id.train_type);
					holder.train_time = (TextView) itemView
							.findViewById(R.id.train_time);
					holder.train_distance = (TextView) itemView
							.findViewById(R.id.train_distance);
					holder.ticket_min_price = (TextView) itemView
							.findViewById(R.id.ticket_min_price);
					holder.ticket_max_price = (TextView) itemView
							.findViewById(R.id.ticket_max_price);

					itemView.setTag(holder);
				} else {
					holder = (ViewHolder) itemView.getTag();
				}

				// Each element is cast to TrainTicket, so the parsed list must hold TrainTicket
				// objects or binding throws ClassCastException.
				holder.train_depart_date.setText(((TrainTicket) list.get(position)).getDepartDate());
				holder.train_arrive_date.setText(((TrainTicket) list.get(position)).getArriveDate());
				holder.train_org.setText(((TrainTicket) list.get(position)).getOrg());
				holder.train_dst.setText(((TrainTicket) list.get(position)).getDst());
				holder.train_no.setText(((TrainTicket) list.get(position)).getNo());

				holder.train_type.setText(((TrainTicket) list.get(position)).getType());

				holder.train_time.setText(((TrainTicket) list.get(position)).getTime());

				holder.train_distance.setText(((TrainTicket) list.get(position)).getDistance());

				holder.ticket_min_price.setText(((TrainTicket) list.get(position)).getMinPrice());
				holder.ticket_max_price.setText(((TrainTicket) list.get(position)).getMaxPrice());

				return itemView;
			}

			static class ViewHolder {
				final MyAdapter adapter;

				ViewHolder(final MyAdapter ownerAdapter) {
					adapter = ownerAdapter;
				}

				TextView train_depart_date;
				TextView train_arrive_date;
				TextView train_org;
				TextView train_dst;
				TextView train_no;
				TextView train_type;
				TextView train_time;
				TextView train_distance;
				TextView ticket_min_price;
				TextView ticket_max_price;
			}

		}

	}
}
