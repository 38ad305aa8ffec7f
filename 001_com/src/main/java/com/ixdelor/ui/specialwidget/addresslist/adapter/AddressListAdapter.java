/*
 * Backs a phone-number drop-down: it holds a contact list, shows each row as a spaced phone number
 * plus nickname, and narrows the list as text is typed. The Filter copies the full contact list
 * from the app's main view on first use and keeps the entries whose number contains the text. On
 * the UI thread it swaps the matches into userInfos, sorts them by letter, and sizes the list view
 * to at most five rows. When nothing matches, it closes the shared popup instead.
 */
package com.ixdelor.ui.specialwidget.addresslist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.specialwidget.addresslist.bean.AddressListInfos;
import com.ixdelor.ui.specialwidget.addresslist.bean.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressListAdapter extends BaseAdapter implements Filterable {

	private Context context;

	/**
	 * Rows currently shown; replaced by updateListView and by each published filter result, and
	 * read by getCount, getItem and getView.
	 */
	List<AddressListInfos> userInfos;

	PinyinComparator pinyinComparator;
	
	/**
	 * Unfiltered snapshot that every query is matched against; filled by the filter whenever it is
	 * null or empty.
	 */
	ArrayList<AddressListInfos> mOriginalValues;

	ListView addressList_historyListView;

	private MyFilter myFilter;

	public AddressListAdapter(Context context, ArrayList<AddressListInfos> userInfos, ListView addressList_historyListView) {
		this.context = context;
		this.userInfos = userInfos;
		this.addressList_historyListView = addressList_historyListView;
		pinyinComparator = new PinyinComparator();
	}
	
	/**
	 * 用于格式化手机号的方法   135 8888 6666
	 * 
	 * 
	 **/
	public String formatPhoneNum(String phoneNum) {
		String phoneNum_format = "";
		if (phoneNum == null || phoneNum.length() == 0) {
			return phoneNum_format;
		}

		// Spaces end up at output positions 3 and 8: when the 4th or 9th char is appended, a space
		// is inserted before it unless it already is one, so "13588886666" becomes "135 8888
		// 6666". Input spaces are dropped except at positions 3 and 8, so "135 8888 6666" passes
		// through unchanged.
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < phoneNum.length(); i++) {
			if (i != 3 && i != 8 && phoneNum.charAt(i) == ' ') {
				continue;
			} else {
				sBuilder.append(phoneNum.charAt(i));
				if ((sBuilder.length() == 4 || sBuilder.length() == 9)
						&& (sBuilder.charAt(sBuilder.length() - 1) != ' ')) {
					sBuilder.insert(sBuilder.length() - 1, ' ');
				}
			}
		}
		return sBuilder.toString();
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by all getView calls, so it only refers to the row being bound at that moment.
	 */
	ViewHolder holder;

	/**
	 * 根据条数动态设置下拉列表的高度，超过5条时只显示5条
	 * 
	 * @param listView
	 *            :下拉列表
	 * @param totalCount
	 *            :列表的总条数
	 */
	public void getTotalHeightofListView(ListView listView,int totalCount) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null ||mAdapter.getCount() == 0) {
			return;
		}
		int totalHeight =0;
		// Every row is assumed to be as tall as the first, measured with unspecified size specs
		// (0).
		View mView = mAdapter.getView(0, null, listView);
		mView.measure(0, 0);
		// With a 60 px row, 3 matches give 180 px, while 8 matches cap at 5 × 60 + 20 = 320 px and
		// the rest scrolls.
		if (totalCount < 5) {
			totalHeight = totalCount * mView.getMeasuredHeight();
		} else {
			//预留5条下拉列表是可以滑动的
			totalHeight = 5 * mView.getMeasuredHeight() + 20;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in; the ViewHolder kept as its
		// tag spares repeated findViewById calls on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_item, null);
			holder = new ViewHolder();
			holder.phoneNumber = (TextView) convertView
					.findViewById(R.id.tv_phonenum);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String phoneNum = userInfos.get(position).getAddressPhoneNumber();
		String phoneNum_format = formatPhoneNum(phoneNum);
		holder.phoneNumber.setText(phoneNum_format);
		holder.nickName.setText(userInfos.get(position).getAddressPhoneName());
		return convertView;
	}

	public void updateListView(List<AddressListInfos> list) {
		this.userInfos = list;
		notifyDataSetChanged();
	}

	// Implementation of the Filterable method, which is used to filter the information in the drop-down box
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	// Lock guarding the original values
	final Object mLock = new Object();

	// Filters the contacts by phone number
	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// Load the full contact list on first use
			if (mOriginalValues == null || mOriginalValues.size() == 0) {
				synchronized (mLock) {
					userInfos = AppContext.getInstance().updateManager.mainView.addressList;
					mOriginalValues = new ArrayList<AddressListInfos>(
							userInfos);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				ArrayList<AddressListInfos> list;
				synchronized (mLock) {
					list = new ArrayList<AddressListInfos>(
							mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// The match is substring, not prefix, so "888" matches "13588886666"; entries with
				// a null or empty number never match.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<AddressListInfos> values = mOriginalValues;
				int count = values.size();

				ArrayList<AddressListInfos> newValues = new ArrayList<AddressListInfos>(
						count);

				for (int i = 0; i < count; i++) {
					AddressListInfos value = values.get(i);
					if (value.getAddressPhoneNumber() != null && !"".equals(value.getAddressPhoneNumber()) 
							&& value.getAddressPhoneNumber().contains(prefixString)) {
						newValues.add(value);
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		// result显示
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; both branches above return an ArrayList, so sorting it in
			// place works.
			userInfos = (List<AddressListInfos>) results.values;
			if (userInfos != null && userInfos.size() > 0) {
				Collections.sort(userInfos, pinyinComparator);
			}
			if(results.count > 0){
				notifyDataSetChanged();
				getTotalHeightofListView(addressList_historyListView, results.count);
			}else{
				// With no matches the adapter is invalidated and the shared AppConfig2 popup is
				// dismissed if it is showing.
				notifyDataSetInvalidated();
				if(AppConfig2.popupWindow!=null && AppConfig2.popupWindow.isShowing()){
					AppConfig2.popupWindow.dismiss();
				}
				
			}
		}
	}

	/**
	 * @category sortListView依据字母来排序
	 * 
	 */
	class PinyinComparator implements Comparator<AddressListInfos> {

		@Override
		public int compare(AddressListInfos o1, AddressListInfos o2) {
			// Orders by letter: "@" first, "#" last, all others by String.compareTo, e.g. "@" <
			// "A" < "K" < "#". Each item's letter is dereferenced here, so it must be non-null.
			if (o1.getLetter().equals(o2.getLetter())) {
				return 0;
			} else if (o1.getLetter().equals("@") || o2.getLetter().equals("#")) {
				return -1;
			} else if (o1.getLetter().equals("#") || o2.getLetter().equals("@")) {
				return 1;
			} else {
				return o1.getLetter().compareTo(o2.getLetter());
			}
		}

	}

}
