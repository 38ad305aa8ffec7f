/*
 * Builds a two-pane category picker from an inflated layout: a left list of big types and a right
 * list of the small types under one big type. smallType is indexed by big-type position, so it
 * needs a row for every big type that can be clicked. Clicking a big type highlights it and swaps
 * in a new SmallTypeAdapter for that index, with its first row marked. Clicking a small type
 * highlights it and posts message 8003 carrying both indexes to the shared event handler. A click
 * on the outside area dismisses the host activity's popup window when the host is the special-shop
 * activity.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.BOC_SpecialShop_main_Activity;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.Utils;

import java.util.List;

public class MostPopShopTypePicker extends LinearLayout {

	
	
	String bigType[] = null;
	String smallType[][] = null;
	protected Context lineContext;
	public BigTypeAdapter bigTypeAdapter;
	public SmallTypeAdapter smallTypeAdapter;
	String smallTypeSet[];
	private int last_item = -1;
	private ListView bigItemList;
	ListView smallItemList;
	protected int showPoition;
	protected int showPoitionSmall;
	
	private View outSideView;

	/**
	 * Reads bigPostion from the current small adapter, so the message reports the big type whose
	 * small list is shown; before any big-type click that index is 0.
	 */
	AdapterView.OnItemClickListener smallTypeListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showPoitionSmall = position;
			smallTypeAdapter.setSelectedPosition(position);
			// Makes the list rebind its rows so that the new selectedPosition colours take effect.
			smallTypeAdapter.notifyDataSetChanged();
			smallTypeAdapter.notifyDataSetInvalidated();
			Utils.printOutToConsole("大类==========:" + smallTypeAdapter.bigPostion);
			Utils.printOutToConsole("小类==========:" + position);
			
			//8003 ——UT 小类标识
            EventHandler utHandler =EventHandler.getUtHandler();
			 // Sends what=8003 with bundle keys "bigType" and "smallType". For example, clicking
			 // the third small row under the second big type sends bigType=1 and smallType=2.
			 Message msg = new Message();
			 msg.what = 8003;
			 Bundle bundle = new Bundle();
			 bundle.putInt("bigType", smallTypeAdapter.bigPostion);
			 bundle.putInt("smallType", position);
			 msg.setData(bundle);
		  utHandler.eventHandler.sendMessage(msg); 
		}
	};

    AdapterView.OnItemClickListener BigTypeListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showPoition = position;
			bigTypeAdapter.setSelectedPosition(position);
			bigTypeAdapter.notifyDataSetInvalidated();
			// A fresh adapter is built on every big-type click, so the small list restarts at row
			// 0 selected, whatever was chosen before.
			smallItemList = (ListView) findViewById(R.id.smallTypeItem);
			smallTypeAdapter = new SmallTypeAdapter(MostPopShopTypePicker.this,lineContext,smallType,showPoition);
			smallTypeAdapter.setSelectedPosition(0);
			smallItemList.setDivider(null);
			smallItemList.setAdapter(smallTypeAdapter);
			smallItemList.setOnItemClickListener(smallTypeListener);
		}
	};

	/**
	 * bigType and smallType are kept by reference and read later by both adapters. Inflating into
	 * this view makes the layout's ids reachable through findViewById below.
	 */
	public MostPopShopTypePicker(Context context,String bigType[], String smallType[][]) {
		super(context);
		lineContext = context;
		this.bigType = bigType;
		this.smallType = smallType;
		LayoutInflater.from(context).inflate(R.layout.most_pop_shop_type, this);
		bigItemList = (ListView) findViewById(R.id.bigTypeItem);
		bigItemList.setOnItemClickListener(BigTypeListener);
		// last_item is -1 and the adapter's own selection starts at -1, so no big row is
		// highlighted until the user clicks one.
		bigTypeAdapter = new BigTypeAdapter(MostPopShopTypePicker.this,context,this.bigType,last_item);
		bigItemList.setAdapter(bigTypeAdapter);
		smallItemList = (ListView) findViewById(R.id.smallTypeItem);
		// Initially the small list shows big type 0, with its first row highlighted.
		smallTypeAdapter = new SmallTypeAdapter(MostPopShopTypePicker.this,lineContext,this.smallType,0);
		smallItemList.setDivider(null);
		smallTypeAdapter.setSelectedPosition(0);
		smallItemList.setAdapter(smallTypeAdapter);
		smallItemList.setOnItemClickListener(smallTypeListener);
		
		
		
		outSideView = findViewById(R.id.outSideView);
		outSideView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the picker to be created with an Activity context; any other
				// activity class is passed over by the instanceof check.
				Activity activity = (Activity) getContext();
				if(activity instanceof BOC_SpecialShop_main_Activity){
					PopupWindow popupWindow = ((BOC_SpecialShop_main_Activity) activity).popupWindow;
					if(popupWindow!=null){
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}
				}
				
				
			}
		});
		
	}

	/**
	 * Adapter for the left-hand list. It greys the background of the row at selectedPosition and
	 * uses the same text colour for every row.
	 */
	public static class BigTypeAdapter extends BaseAdapter {

		final MostPopShopTypePicker picker;
		Context  context;
		LayoutInflater inflater;
		String bigtype[];
		int image[] ;
		int last_item;
		private int selectedPosition = -1;
		
		public BigTypeAdapter(MostPopShopTypePicker picker,Context context,String bigtype[], int lastItem) {
			this.picker = picker;
			this.context = context;
			this.bigtype = bigtype;
			this.last_item = lastItem;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return bigtype.length;
		}

		@Override
		public Object getItem(int position) {
			return bigtype[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder reuse: on first use it inflates bigtype_item and caches its text and l1 views
			// in the tag, then reads them back when a row is recycled.
			BigTypeAdapter.ViewHolder viewHolder;
			if(null == convertView){
				convertView = inflater.inflate(R.layout.bigtype_item, null);
				viewHolder = new BigTypeAdapter.ViewHolder(this);
				viewHolder.textView = (TextView)convertView.findViewById(R.id.text);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.l1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.textView.setText(bigtype[position]);
			if(selectedPosition == position){
				viewHolder.textView.setTextColor(Color.rgb(45, 69, 143));
				viewHolder.layout.setBackgroundColor(Color.rgb(190, 190, 190));
			}else{
				viewHolder.textView.setTextColor(Color.rgb(45, 69, 143));
				viewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
		
		/**
		 * Takes effect only after the list is notified or invalidated, as BigTypeListener does
		 * right after calling it.
		 */
		public void setSelectedPosition(int selectedPostion){
			this.selectedPosition = selectedPostion;
		}

		public static class ViewHolder{
			final BigTypeAdapter adapter;
			
			public TextView textView;
			public ImageView imageView;
			public LinearLayout layout;
			
			public ViewHolder(BigTypeAdapter adapter) {
				this.adapter = adapter;
			}
			
		}
	}

	

	/**
	 * Adapter for the right-hand list of one big type, chosen by bigPostion at construction.
	 * smallTypeListener also reads bigPostion to build its message.
	 */
	public static class SmallTypeAdapter extends BaseAdapter {

		List<String> lst1;
		Context context;
		LayoutInflater layoutInflater;
		String smalltype[][];
        public int bigPostion = 0;
		final MostPopShopTypePicker picker;
		private int selectedPosition = -1;
		public SmallTypeAdapter(MostPopShopTypePicker picker,Context context, String smallType[][],int index) {
			this.picker = picker;
			this.context = context;
			this.smalltype = smallType;
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.bigPostion = index;
		}
		
		@Override
		public int getCount() {
			// An empty small-type row still yields one item, the big type's own name. For example,
			// smallType[2] = {} gives a count of 1, and getItem returns bigType[2].
			int selectedSmall = 0;
			if(smalltype[bigPostion].length == 0){
				selectedSmall = 1;
			}else{
				selectedSmall = smalltype[bigPostion].length;
			}
			return selectedSmall ;
		}

		@Override
		public Object getItem(int position) {
			return smalltype[bigPostion].length == 0 ? picker.bigType[bigPostion] : smalltype[bigPostion][position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SmallTypeAdapter.ViewHolder viewHolder;
			if(null == convertView){
				convertView = layoutInflater.inflate(R.layout.type_item, null);
				viewHolder = new SmallTypeAdapter.ViewHolder(this);
				viewHolder.textView = (TextView)convertView.findViewById(R.id.content);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			String content = "nima";
			// A row with entries shows smalltype[bigPostion][position]; an empty row shows the
			// big-type name, matching getCount and getItem.
			if(smalltype[bigPostion].length != 0){
				try {
					content = smalltype[bigPostion][position];
				} catch (Exception e) {
				}
			}else{
				content = picker.bigType[bigPostion];
			}
			viewHolder.textView.setText(content);
			// The selected small row gets white text on a blue background; the others keep dark
			// blue text on a transparent background.
			if(selectedPosition == position){
				viewHolder.textView.setTextColor(Color.WHITE);
				viewHolder.layout.setBackgroundColor(Color.rgb(127, 157, 227));
			}else{
				viewHolder.textView.setTextColor(Color.rgb(45, 69, 143));
				viewHolder.layout.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}
		
		public void setSelectedPosition(int selectedPostion){
			this.selectedPosition = selectedPostion;
		}
		public static class ViewHolder{
			final SmallTypeAdapter adapter;
			
			public TextView textView;
			public LinearLayout layout;
			
			public ViewHolder(SmallTypeAdapter adapter) {
				this.adapter = adapter;
			}
			
		}
	}
}
