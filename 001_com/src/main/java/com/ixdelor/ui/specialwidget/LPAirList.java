/*
 * Shows a list of ticket entries parsed from the component's "data" property, one row per entry
 * filled from ProductDetail fields, and lets the list be re-sorted by the time in each title or by
 * the price in each type field. initRealView creates the MyAirList view, whose constructor parses
 * the data into ticket_list and wraps that same list object in a MyAdapter. Sorting therefore
 * reorders the list the adapter reads, and a change notification makes the rows follow. mouldH
 * stretches the component to the summed height of all rows so the whole list shows at once, and
 * tapping a row passes that entry's link to AppContext's updateManager.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.ProductDetail;
import com.ixdelor.model.TicketParser;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component.CompositedComponent;
import com.zalnolia.tools.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * <  航班列表组件 >
 */
public class LPAirList extends Component {

	/**
	 * Keys understood by onClickAction; any other key is ignored.
	 */
	private static final int KEY_DATE = 1;
	private static final int KEY_PRICE = 2;
	/**
	 * Shared with the adapter: MyAirList passes this same list object to MyAdapter, so sorting or
	 * clearing it changes what the rows show.
	 */
	List<TicketParser> ticket_list;
	MyAdapter adapter;

	@Override
	public void initRealView(Activity oActivity, String sProperty) {
		realView_ = new MyAirList(this, oActivity);
	}

	/**
	 * Sorting happens in place on ticket_list; notifyDataSetChanged plus setting the adapter again
	 * make the list redraw its rows in the new order. Collections.sort is stable, so entries with
	 * equal keys keep their current relative order.
	 */
	public void onClickAction(int key) {
		switch (key) {
		case KEY_DATE:
			Collections.sort(ticket_list, new SortDate());
			// Reads back the adapter that MyAirList's constructor set on the list view, which is
			// also the one held in the adapter field.
			MyAdapter adapter = (MyAdapter) ((MyAirList) realView_)
					.getAdapter();
			adapter.notifyDataSetChanged();
			((MyAirList) realView_).setAdapter(adapter);
			((MyAirList) realView_).invalidate();
			invalidate();
			break;
		case KEY_PRICE:
			Collections.sort(ticket_list, new SortPrice());
			this.adapter.notifyDataSetChanged();
			((MyAirList) realView_).setAdapter(this.adapter);
			((MyAirList) realView_).invalidate();
			invalidate();
			break;
		default:
			break;
		}
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		int totalHeight = 0;
		// Measures every row with unspecified size specs, sums the heights and adds one divider
		// between each pair of rows. Example: three rows of 80 px with a 2 px divider give 240 + 2
		// × 2 = 244 px. With no rows, the height set by super.mouldH is left unchanged.
		int count = adapter != null ? adapter.getCount() : 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View listItem = adapter.getView(i, null, (MyAirList) realView_);
				listItem.measure(0, 0); // 计算子项view 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			int divideHeights = ((MyAirList) realView_).getDividerHeight()
					* (count - 1);
			totalHeight += divideHeights;
			// The cast requires this component's layout params to be AbsoluteLayout params.
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
			params.height = totalHeight;
			setLayoutParams(params);
		}
	}
	
	@Override
	public void releaseResource(Component skip) {
		super.releaseResource(skip);
		// Clearing also empties the adapter's list, since both fields refer to the same object.
		if (ticket_list!=null) {
			ticket_list.clear();
			ticket_list = null;
		}
	}

	/***
	 * 
	 * <处理排序的时间类>
	 */
	static class SortDate implements Comparator<TicketParser> {

		@Override
		public int compare(TicketParser first, TicketParser second) {
			// Both entries must be ProductDetail instances; they are ordered by the minute count
			// parsed from their titles, earliest first.
			ProductDetail detail1 = (ProductDetail) first;
			ProductDetail detail2 = (ProductDetail) second;
			double time1 = timeLong(detail1.getTitle());
			double time2 = timeLong(detail2.getTitle());
			return Double.compare(time1, time2);
		}

		/**
		 * Turns "hours:minutes" into a minute count, e.g. "08:30" gives 8 × 60 + 30 = 510; a title
		 * with no colon or with non-digit parts makes parsing throw.
		 */
		int timeLong(String times) {
			int len = times.indexOf(":");
			String hour = times.substring(0, len);
			String min = times.substring(len + 1, times.length());
			int hours = Integer.parseInt(hour);
			int mins = Integer.parseInt(min);
			return 60 * hours + mins;
		}
	}

	/***
	 * 
	 * <处理排序的价格类>
	 */
	static class SortPrice implements Comparator<TicketParser> {
		@Override
		public int compare(TicketParser first, TicketParser second) {
			// Orders entries by the price text in their type field, cheapest first.
			ProductDetail detail1 = (ProductDetail) first;
			ProductDetail detail2 = (ProductDetail) second;
			double price1 = amount(detail1.getType());
			double price2 = amount(detail2.getType());
			return Double.compare(price1, price2);
		}

		/**
		 * Drops one leading "￥" before parsing, so "￥1280" compares as 1280.0; any other
		 * non-numeric text makes parseDouble throw NumberFormatException.
		 */
		double amount(String amount) {
			if (amount.startsWith("￥")) {
				amount = amount.substring(1, amount.length());
			}
			return Double.parseDouble(amount);
		}
	}

	/***
	 * 
	 * <适配器>
	 */
	public static class MyAdapter extends BaseAdapter {
		Context context;
		List<TicketParser> list;
		final MyAirList airList;

		public MyAdapter(final MyAirList oAirList, Context context,
				List tickets) {
			super();
			this.airList = oAirList;
			this.context = context;
			list = tickets;
		}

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
			// A recycled convertView carries its ViewHolder as its tag, so findViewById runs only
			// when a row is newly inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_air, null);
				holder = new ViewHolder(this);
				holder.startAirport = (TextView) convertView.findViewById(R.id.listName_);
				holder.endAirport = (TextView) convertView.findViewById(R.id.listName);
				holder.iconvoyage = (ImageView) convertView.findViewById(R.id.iconvoyage);
				holder.voyageName = (TextView) convertView.findViewById(R.id.voyageName);
				holder.numAndSeat = (TextView) convertView.findViewById(R.id.numAndSeat);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				holder.dst = (TextView) convertView.findViewById(R.id.dst);
				holder.amount = (TextView) convertView.findViewById(R.id.amount);
				holder.shipType = (TextView) convertView.findViewById(R.id.shipType);
				holder.shipPrice = (TextView) convertView.findViewById(R.id.shipPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row icon is a bitmap looked up by the entry's code, using the list view's
			// context.
			String code = ((ProductDetail) list.get(position)).getCode();
			Bitmap bitmap = Utils.getBitmapFromResources(airList.context,
					code);

			holder.startAirport.setText(((ProductDetail) list.get(position))
					.getTitle());
			holder.endAirport.setText(((ProductDetail) list.get(position))
					.getSubtitle());
			holder.iconvoyage.setImageBitmap(bitmap);
			holder.voyageName.setText(((ProductDetail) list.get(position))
					.getRate());
			holder.numAndSeat.setText(((ProductDetail) list.get(position))
					.getPeriod());
			holder.org.setText(((ProductDetail) list.get(position)).getAmount());
			holder.dst.setText(((ProductDetail) list.get(position)).getTerm());
			holder.amount.setText(((ProductDetail) list.get(position)).getType());
			holder.shipType.setText(((ProductDetail) list.get(position)).getStatus());
			holder.shipPrice.setText(((ProductDetail) list.get(position)).getPhone());

			return convertView;
		}

		/**
		 * Only swaps the list reference; the rows change only after notifyDataSetChanged is
		 * called.
		 */
		public void setList(List<TicketParser> list) {
			this.list = list;
		}

		static class ViewHolder {
			final MyAdapter adapter;

			ViewHolder(final MyAdapter oAdapter) {
				this.adapter = oAdapter;
			}

			TextView startAirport;
			TextView endAirport;
			ImageView iconvoyage;
			TextView voyageName;
			TextView numAndSeat;
			TextView org;
			TextView dst;
			TextView amount;
			TextView shipType;
			TextView shipPrice;
		}
	}

	public static class MyAirList extends ListView implements
			CompositedComponent {
		TicketParser mTicket;
		final LPAirList outer;
		Context context;
		String url;
		public MyAirList(LPAirList oAirList, final Context context) {
			super(context);
			this.outer = oAirList;
			this.context = context;
			mTicket = new TicketParser();
			setFadingEdgeLength(0);
			// A transparent cache color hint keeps the scrolling cache from painting a solid color
			// behind the rows.
			setCacheColorHint(Color.TRANSPARENT);
			setBackgroundColor(Color.TRANSPARENT);
			setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// This call replaces the params set just above, so the LinearLayout params are the
			// ones kept.
			setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			// Without a "data" property ticket_list keeps its current value, and the adapter is
			// built on that.
			String data = oAirList.getPropertyByName("data");
			if (data != null) {
				oAirList.ticket_list = mTicket.parseTickets(data, 1);
			}
			oAirList.adapter = loadingAdapter(context, oAirList.ticket_list);
			setAdapter(oAirList.adapter);

			/***
			 * 给list添加点击事件
			 */
			setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes the same list the adapter shows, so the link matches
					// the tapped row even after sorting; the context must be a BaseViewCopy for
					// the cast to succeed.
					String url = ((ProductDetail) outer.ticket_list.get(position))
							.getLink();
					AppContext.getInstance().updateManager.handleUrlScheme(url, (BaseViewCopy) context);
				}
			});
			setSelector(R.drawable.bg_zephyr_mould);
		}

		private MyAdapter loadingAdapter(Context oActivity,
				List<TicketParser> mTicketList) {
			return new MyAdapter(this, oActivity, mTicketList);
		}

		/**
		 * Links this view back to the component that owns it.
		 */
		@Override
		public Component composited() {
			return outer;
		}
	}
}
