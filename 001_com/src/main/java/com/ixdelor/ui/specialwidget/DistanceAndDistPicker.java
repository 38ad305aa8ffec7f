/*
 * Builds a distance picker panel with five selectable icons: four pick a search radius and the
 * fifth reveals a three-column grid of district names taken from the text array. Icon taps and
 * grid taps both push their choice into fields of the hosting BOC_SpecialShop_main_Activity, ask
 * it to refresh or search, and close its popup window. The chosen icon index is kept in
 * AppContext.distanceIndex, so a newly built picker restores the same selection.
 * AppContext.pickerOpen is set true on every icon tap and false after a grid choice.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BOC_SpecialShop_main_Activity;
import com.ixdelor.ui.adapter.StringArrayAdapter;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

public class DistanceAndDistPicker extends LinearLayout implements View.OnClickListener {
	private ImageView Radiobut,Radiobut2,Radiobut3,Radiobut4,Radiobut5;
	private TextView textR500,textR1000,textR1500,textR2000,textRAll;
	/**
	 * Holds one label per radius icon, so index i here lines up with index i of
	 * RadiobutImageViewArr and of Range for i from 0 to 3.
	 */
	private TextView[] textRArr;
	public ImageView defaultRadiobutView,RadiobutImageViewArr[];
	/**
	 * Radius values sent to the activity by icon index; index 4 has no entry because that icon
	 * returns before the lookup.
	 */
	public String Range[] = {"500","1000","2000","5000"};
	AppContext appContext;
	public String[] text;
	public MyBoderGridView boderGrid;

	public DistanceAndDistPicker(final Context context, final String[] text, String[] ranges) {
		super(context);
		this.text = text;
		LayoutInflater.from(context).inflate(R.layout.map_distance_picker, this);
		Radiobut = (ImageView) findViewById(R.id.Radiobut);
		Radiobut2 = (ImageView) findViewById(R.id.Radiobut2);
		Radiobut3 = (ImageView) findViewById(R.id.Radiobut3);
		Radiobut4 = (ImageView) findViewById(R.id.Radiobut4);
		Radiobut5 = (ImageView) findViewById(R.id.Radiobut5);
		textR500 = (TextView) findViewById(R.id.textR500);
		textR1000 = (TextView) findViewById(R.id.textR1000);
		textR1500 = (TextView) findViewById(R.id.textR1500);
		textR2000 = (TextView) findViewById(R.id.textR2000);
		textRAll = (TextView) findViewById(R.id.textRAll);
		
		RadiobutImageViewArr = new ImageView[]{Radiobut,Radiobut2,Radiobut3,Radiobut4,Radiobut5};
		textRArr = new TextView[]{textR500,textR1000,textR1500,textR2000};
		Radiobut.setOnClickListener(this);
		Radiobut2.setOnClickListener(this);
		Radiobut3.setOnClickListener(this);
		Radiobut4.setOnClickListener(this);
		Radiobut5.setOnClickListener(this);
		
		appContext = AppContext.getInstance();
		
		// boderGrid is still null at this point, so this call only restores which icon is selected
		// and the null checks skip its grid branch.
		defaultradiobut();
		
		boderGrid = (MyBoderGridView) findViewById(R.id.map_distance_dist_pick);
		boderGrid.setColumns(3);
		// With no district names the grid stays hidden, and the fifth icon then only asks the
		// activity to refresh.
		if (text != null) {
			boderGrid.setAdapter(new StringArrayAdapter(getContext(), text));
		} else {
			boderGrid.setVisibility(View.GONE);
		}
		boderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Activity activity = (Activity) getContext();
				if (activity instanceof BOC_SpecialShop_main_Activity) {
					
					String gridViewText = text[position];
					String ll_text;
					
					// The entry "所有" is stored as an empty district value, while the label shows
					// "所有商圈" instead.
					if (gridViewText!=null&&"所有".equals(gridViewText)) {
						gridViewText = "";
						((BOC_SpecialShop_main_Activity) activity).distanceTextView.setText("所有商圈");
					}else{
						((BOC_SpecialShop_main_Activity) activity).distanceTextView.setText(gridViewText);
					}
					((BOC_SpecialShop_main_Activity) activity).distValue=gridViewText;
					
					ll_text = ((BOC_SpecialShop_main_Activity) activity).keywordEditText.getText().toString();
					// The chosen district is saved under "dist_value" before the search runs with
					// the keyword currently typed in the activity.
					PackageManagerAndroid.ANDROIDDB.save("dist_value", gridViewText);
					((BOC_SpecialShop_main_Activity)activity).searchShops(ll_text, false);//此处有搜索动作
					
					PopupWindow window = ((BOC_SpecialShop_main_Activity) activity).popupWindow;
					AppContext.getInstance().pickerOpen = false;
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
				}
			}
		});
		
	}

	/**
	 * 默认选择
	 */
	public void defaultradiobut(){
		int defaultIndex = appContext.distanceIndex;
		// Selects only the icon whose position equals the stored index; an index outside 0 to 4
		// leaves all five deselected.
		for(int i=0;i<RadiobutImageViewArr.length;i++){
			if(defaultIndex == i){
				RadiobutImageViewArr[i].setSelected(true);
			}else{
				RadiobutImageViewArr[i].setSelected(false);
			}
		}
		// Index 4 shows the grid and any other index hides it, but only once boderGrid has been
		// assigned.
		if(defaultIndex != 4){
			if (boderGrid != null) {
				boderGrid.setVisibility(GONE);
			}
		}else {
			if (boderGrid!=null) {
				boderGrid.setVisibility(VISIBLE);
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		AppContext.getInstance().pickerOpen = true;
		
		int viewId = view.getId();
		// Stays 0 if the clicked view matches none of the five icons, which would then be handled
		// like the first one.
		int iconIndex = 0;
		for(int i=0;i<RadiobutImageViewArr.length;i++){
			if(RadiobutImageViewArr[i].getId() == viewId){
				view.setSelected(true);
				iconIndex = i;
				appContext.distanceIndex = i;//记住索引
			}else{
				RadiobutImageViewArr[i].setSelected(false);
			}
		}
		/*
		  索引4代表所有
		 */
		if (iconIndex ==4) {
			// For index 4 no radius is sent and the popup stays open, so the user can still pick a
			// district from the grid.
			Activity activity = (Activity) getContext();
			if (text==null) {
				((BOC_SpecialShop_main_Activity) activity).refreshUi();
				return;
			}else {
				boderGrid.setVisibility(VISIBLE);
			}
		}else {
			boderGrid.setVisibility(GONE);
		}
		
		// Index 4 must stop here because Range and textRArr have only four entries.
		if (iconIndex == 4) {
			return;
		}
		
		Utils.printOutToConsole(textRArr[iconIndex].getText());
		Activity activity = (Activity) getContext();
		if (activity instanceof BOC_SpecialShop_main_Activity) {
			String gridViewText ;

			// Example: tapping the third icon gives index 2, so sortOrder gets the third label's
			// text and radius gets Range[2], "2000", before the activity refreshes and the popup
			// closes.
			gridViewText = textRArr[iconIndex].getText().toString();
			
			((BOC_SpecialShop_main_Activity)activity).sortOrder = gridViewText;
			((BOC_SpecialShop_main_Activity)activity).radius = Range[iconIndex];
			
			((BOC_SpecialShop_main_Activity) activity).refreshUi();
			
			PopupWindow window = ((BOC_SpecialShop_main_Activity) activity).popupWindow;
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		}
	}
}
