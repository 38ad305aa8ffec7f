/*
 * Shows a contact list with a side index bar. The view's constructor parses the "data" property, a
 * JSON array, into TradeRecord objects, using name, tel, type, num and parm as type, amount,
 * currency, time and remark, and the pinyin initial of the name as orderNo. It then sorts them by
 * that initial, binds an IndexedListAdapter and attaches the SideBar to the ListView. Tapping a
 * row sends that row's parm as the request body to the server path given by the "url" property.
 * While a gesture is in progress, it also stops the container two levels up from intercepting
 * touches.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.PinyinUtil;
import com.ixdelor.model.TradeRecord;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.adapter.IndexedListAdapter;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.Component.CompositedComponent;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带索引栏的联系人列表控件
 */
public class LPLinkManLayout extends Component{

	@Override
	public void initRealView(Activity wrapper, String place) {
		super.initRealView(wrapper, place);
		realView_ = new MyLinkManLayout(this, wrapper);
	}

	public class MyLinkManLayout extends LinearLayout implements CompositedComponent{
		final LPLinkManLayout linkManLayout;
		private ListView mListView;
		private SideBar indexBar;
		/**
		 * The same list instance is sorted and handed to the adapter, and click positions are used
		 * as indexes into it.
		 */
		ArrayList<TradeRecord> list;
		String subUrl;
		
		public MyLinkManLayout(LPLinkManLayout linkManLayout, Context context){
			super(context);
			this.linkManLayout = linkManLayout;
			
			LayoutInflater.from(context).inflate(R.layout.folder_listview_layout, this);
			mListView = (ListView) findViewById(R.id.folder_listview);
			mListView.setSelector(R.drawable.listview_touch);
			indexBar = (SideBar) findViewById(R.id.sideBar);
			list = new ArrayList<TradeRecord>();
			String data = linkManLayout.getPropertyByName("data");
			// An empty "data" string leaves the list empty and skips parsing.
			if (!data.equals(""))
			{
				handlerJsonData(data, list);
			}
			
			// Sorting before the adapter is built keeps rows with the same initial next to each
			// other.
			Collections.sort(list, new PinyinComparator(linkManLayout));
			adapter = new IndexedListAdapter(context, list);
					
			mListView.setAdapter(adapter);
			subUrl = linkManLayout.getPropertyByName("url");
			mListView.setOnItemClickListener(mItemClickListener);
			indexBar.setListView(mListView);
		}
	
		AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//url拼接
				if(!subUrl.equals(""))
				{
					if (!subUrl.startsWith("/")) 
					{
						// A value like "contacts/detail" becomes "/contacts/detail" before it is
						// appended to SERVER_URI. Because the result is written back to subUrl,
						// later clicks already find the slash.
						subUrl = "/" + subUrl;
					}
					// The tapped row's parm string, stored as remark, becomes the request body.
					String parm = list.get(position).getRemark();
					AppContext.getInstance().updateManager.fetchPageWithBody(
							(BaseViewCopy) getContext(), Utils.SERVER_URI
									+ subUrl, parm);
				}
			}
			
		};
		
		/**
		 *	对JSON数据进行解析
		 */
		private void handlerJsonData(String data,List<TradeRecord> list)
		{
			String name;
			JSONArray array;
			JSONObject obj;
			TradeRecord linkMan;
			
			try 
			{
				array = new JSONArray(data);
				// Each element must be an object with all five keys. A missing key makes getString
				// throw, which ends the loop but keeps the entries added so far. For example, if
				// the third object lacks "tel", the first two remain.
				for (int i = 0; i < array.length(); i++)
				{
					obj = (JSONObject) array.get(i);
					linkMan = new TradeRecord();
					name = obj.getString("name");
					linkMan.setTradeType(name);
					linkMan.setAmount(obj.getString("tel"));
					linkMan.setCurrency(obj.getString("type"));
					linkMan.setTradeTime(obj.getString("num"));
					linkMan.setRemark(obj.getString("parm"));
					// The initial stored in orderNo is the key that PinyinComparator sorts on.
					String first = PinyinUtil.getInitial(name);
					linkMan.setOrderNo(first);
					list.add(linkMan);
				}
			} 
			
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		
		@Override
		public Component composited() {
			
			return linkManLayout;
		}
		
		/**
		 * 实现SV与list之间的触屏事件
		 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
		 * @param ev
		 * @return boolean
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			boolean ret = true;
			
			ViewGroup parent = (ViewGroup)this.getParent();
			final ViewGroup grandparent = (ViewGroup)parent.getParent();
			// Without a grandparent, the default interception applies.
			if (grandparent == null)
				return super.onInterceptTouchEvent(ev);
			// Only the side effect depends on the action. The returned value always comes from the
			// superclass.
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				//true表示不允许外层 View 对我的事件进行拦截
				grandparent.requestDisallowInterceptTouchEvent(true);
				ret = super.onInterceptTouchEvent(ev);
			}
			else if (ev.getAction() == MotionEvent.ACTION_UP)
			{
				//false表示允许外层 View 对我的事件进行拦截
				grandparent.requestDisallowInterceptTouchEvent(false);
				ret = super.onInterceptTouchEvent(ev);
			}
			else
				ret = super.onInterceptTouchEvent(ev);
			return ret;
		}
		
	}
	
	/**
	 * Orders records by orderNo, with "@" before everything and "#" after everything. For example,
	 * ("@","A") gives -1, ("B","#") gives -1 and ("#","@") gives 1. Other values use
	 * String.compareTo.
	 */
	public class PinyinComparator implements Comparator<TradeRecord> {
		final LPLinkManLayout linkManLayout;		

		public PinyinComparator(LPLinkManLayout linkManLayout)
		{
			this.linkManLayout = linkManLayout;
		}
		public int compare(TradeRecord o1, TradeRecord o2) {
			
			if (o1.getOrderNo().equals(o2.getOrderNo()))
			{return 0;}
			else if (o1.getOrderNo().equals("@")|| o2.getOrderNo().equals("#"))
			{return -1;}
			else if (o1.getOrderNo().equals("#")|| o2.getOrderNo().equals("@"))
			{return 1;}
			else
			{return o1.getOrderNo().compareTo(o2.getOrderNo());}
		}
	}
	
	/**
	 * Set by the view's constructor when the list is bound.
	 */
	public IndexedListAdapter adapter;
	@Override
	public void mouldH() throws JSONException {
		
		// Layout is left entirely to Component.
		super.mouldH();
	}
}
