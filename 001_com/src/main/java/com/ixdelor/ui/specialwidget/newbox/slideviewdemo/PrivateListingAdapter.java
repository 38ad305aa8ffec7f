/*
 * Builds each message row as a SlideView wrapping the inflated row layout, fills it from a
 * NewBoxBean and stores the view in bean.slideView for ListViewCompat's touch forwarding. As the
 * slide listener, it remembers the last row that opened and shrinks it when another row slides.
 * The delete button lowers the stored unread count, resets the second home tab's adapter, removes
 * the item and sends a delete request with the paging values given at construction. isShow toggles
 * the checkbox and the smooth flag for all rows; updateList swaps in new data.
 */
package com.ixdelor.ui.specialwidget.newbox.slideviewdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.NewBoxBean;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.specialwidget.newbox.LPNewBoxList;
import com.ixdelor.ui.views.AppIconAdapter;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrivateListingAdapter extends BaseAdapter implements SlideView.OnSlideListener {
	
	List<NewBoxBean> mMessageItems = new ArrayList<NewBoxBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The last row that reported status 2; it is shrunk when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	BaseViewCopy bv;
	String lastPage;
	String msgCurrentPage;
	
	/**
	 * Overwritten on each getView call, so the click listener reads from mMessageItems by position
	 * instead.
	 */
	private NewBoxBean item;
	private boolean isShow;
	
	/**
	 * The context must be a BaseViewCopy, or the cast throws ClassCastException.
	 */
	public PrivateListingAdapter(Context context,String msgCurrentPage,String lastPage) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		bv=((BaseViewCopy)context);
		this.lastPage=lastPage;
		this.msgCurrentPage=msgCurrentPage;
	}
	
	/**
	 * Reads the year from characters 0-3, the month from 5-6 and the day from 8-9, then compares
	 * them as a yyyyMMdd integer with today's date; input shorter than 10 characters throws.
	 */
	private String parseDateFormat(String date){
		String year =date.substring(0,4);
		String month=date.substring(5,7);
		String day=date.substring(8,10);
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
		String currenttime=dateFormat.format(new Date());
		if(Integer.parseInt(currenttime)==Integer.parseInt(year+month+day)){
			return "今天 时:分";
		}else{
			return year + "-" + month + "-" + day;
		}
	}

	@Override
	public int getCount() {
		// updateList can store null; an empty list then gives a count of 0.
		if(mMessageItems==null) {
			mMessageItems = new ArrayList<NewBoxBean>();
		}
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideView view;
		ViewHolder viewHolder;
		// A new row and SlideView are built on every call, and convertView is ignored.
		convertView = mInflater.inflate(R.layout.activity_new_box_listview, null);
		view = new SlideView(mContext);
		view.setContentView(convertView);
		
		viewHolder = new ViewHolder(view);
		view.setOnSlideListener(this);

		
		/*
		 * DEAL WITH DATA
		 */
		item=mMessageItems.get(position);
		item.slideView = view;
		// A freshly built row starts closed.
		item.slideView.shrink();
		/*
		 * SET DATA
		 */
		viewHolder.title.setText(item.title);
		viewHolder.content.setText(item.content);
		viewHolder.time.setText(item.time);
		viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// position is fixed when the row is built; notifyDataSetChanged below rebuilds the
				// rows so their listeners get the shifted positions.
				String msgId=mMessageItems.get(position).msgId;
				// A readStatus of "0" marks an unread message, the same case that shows msgStatus
				// below.
				if(mMessageItems.get(position).readStatus.equals("0")){
					String unreadCounts=PackageManagerAndroid.ANDROIDDB.get("unreadCounts");
					PackageManagerAndroid.ANDROIDDB.save("unreadCounts", (Integer.parseInt(unreadCounts)-1)+"");
				}
				BOCMainHome.homeView.tabLists[1].setAdapter(new AppIconAdapter(bv,false, AppContext.getInstance().updateManager.mainView.firstChannels));
				mMessageItems.remove(position);
				// msgId was read before remove, because removal shifts the later items.
				LPNewBoxList.gotoEmpView(bv,"/ebank_s/getDetails", "flag=5&operationType=2&page="+msgCurrentPage+"&lastPage="+lastPage+"&pageSize=10&messageId="+msgId,true);
				notifyDataSetChanged();
			}
			
		});
		
		if(item.readStatus.equals("0")){
			viewHolder.msgStatus.setVisibility(View.VISIBLE);
		}else{
			viewHolder.msgStatus.setVisibility(View.GONE);
		}
		
		if(isShow){
			// icon is static, so it points at the checkbox of the most recently built row.
			ViewHolder.icon.setVisibility(View.VISIBLE);
			view.isShowSmooth = true;//设置卷动
		}else{
			ViewHolder.icon.setVisibility(View.GONE);
			view.isShowSmooth = false;//设置卷动
		}
		
		if(item.isRead()) {
			ViewHolder.icon.setChecked(true);
		} else {
			ViewHolder.icon.setChecked(false);
		}
		
		return view;
	}

	/**
	 * Rebuilds every row so the new flag reaches all checkboxes; returns the value just set.
	 */
	public boolean isShow(boolean isShow) {
		this.isShow = isShow;
		notifyDataSetChanged();
		return this.isShow;
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}
		
		// status 2: the item has slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	public void updateList(List<NewBoxBean> data) {
		
		// Keeps the caller's list reference, so the caller's later changes show on the next
		// refresh.
		this.mMessageItems=data;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		/**
		 * Each ViewHolder constructor overwrites these static fields.
		 */
		public static CheckBox icon;
		public TextView title;
		public TextView content;
		public TextView time;
		public ViewGroup deleteHolder;
		public static ImageView msgStatus;
		
		ViewHolder(View view) {
			icon = (CheckBox) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.title);
			content = (TextView) view.findViewById(R.id.text);
			time = (TextView) view.findViewById(R.id.time);
			msgStatus = (ImageView) view.findViewById(R.id.msg_status);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			
		}
	}

}
