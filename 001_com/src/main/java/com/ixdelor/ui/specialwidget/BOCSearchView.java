/*
 * Builds and shows a filter dialog over a list of components, and filters its radio entries by
 * typed text. getInstance keeps one shared instance in the static BOCSV and runs init on each
 * call, which refills the reused views with a prompt, any LPAutoCompleteTextView components and a
 * scrollable list of LPRadio views, then shows a new dialog. doSearch refills that list with the
 * radios whose searchkey contains the text. LPS has to hold a value before init runs, because the
 * prompt colour and the SearchLinearLayout gradient both read from it.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPAlertDialog;
import com.zalnolia.tools.ui.LPRadio;
import com.zalnolia.tools.ui.LPSelect;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * 查询控件,完成筛选功能,采用单例模式
 */
public class BOCSearchView {
	public static BOCSearchView BOCSV;
	ArrayList<Component> components_;
	public static LPSelect LPS;
	public LPAlertDialog ad_;
	ArrayAdapter arrayAdapter_;
	public LPAutoCompleteTextView autoText_;
	String[] text_;
	ListView listView_;
	ScrollView sc_;
	SearchLinearLayout ll_;
	LinearLayout llr_;
	public static void doSearch(Context context, String searchText){
		// Returns quietly when no instance or list has been built yet.
		if(BOCSV == null)return;
		if(BOCSV.llr_ == null)return;
		BOCSV.llr_.removeAllViews();
		for(int i=0; i<BOCSV.components_.size(); i++){
			Component c = null;
			try{
				c = BOCSV.components_.get(i);
			}catch(Exception e){
				continue;
			}
			if(c instanceof LPRadio){
				LPRadio radio = (LPRadio)c;
				String s = radio.searchkey();
				// Plain case-sensitive substring test; an empty searchText matches every radio
				// with a non-null key, since indexOf("") is 0.
				if(s != null && s.indexOf(searchText) != -1){
					BOCSV.llr_.addView(radio.getLPView(), -1);
					BOCSV.llr_.invalidate();
				}
			}
		}
		// When nothing matched, the emptied list is filled with ten blank TextViews.
		if(BOCSV.llr_.getChildCount() == 0){
			for(int i=0; i<10; i++){
				BOCSV.llr_.addView(new TextView(context));
			}
			BOCSV.llr_.invalidate();
		}
	}
	public void setSelectView(LPSelect selectView){
		LPS = selectView;
	}
	public static BOCSearchView getInstance(Context context, ArrayList<Component> components){
		if(BOCSV == null){
			BOCSV = new BOCSearchView();
		}
		BOCSV.init(context, components);
		return BOCSV;
	}
	/**
	 * 
	 * 初始化查询对话框并显示
	 * 
	 * @param context
	 * @param components
	 */
	private void init(Context context, ArrayList<Component> components) {
		// Clearing ad_ here means the check below always builds a new dialog.
		ad_  = null;
		components_ = components;
		if(sc_ == null){
			sc_ = new ScrollView(context);
		} 
		if(ll_ == null){
			ll_ = new SearchLinearLayout(context);
		} 
		ll_.setOrientation(LinearLayout.VERTICAL);
		if(llr_ == null)llr_ = new LinearLayout(context);
		llr_.setOrientation(LinearLayout.VERTICAL);
		// The views are reused across calls, so their old contents are removed before being filled
		// again.
		sc_.removeAllViews();
		ll_.removeAllViews();
		llr_.removeAllViews();
		TextView text = new TextView(context);
		text.setText("请输入城市头一个字母,例如要查询北京,请输入:bj");
		text.setTextColor(LPS.fgColor());
		ll_.addView(text);
		for(int i=0; i<components.size();i++){
			Component c = null;
			try{
				c = components.get(i);
			}catch(Exception e){
				continue;
			}
			if(c == null)continue;
			// Autocomplete fields go straight into the outer layout above the list; radios go into
			// the scrolling list; other component types are left out.
			if(c instanceof LPAutoCompleteTextView){
				ll_.addView(c.getLPView());
			}
			else{
				if(c instanceof LPRadio){
					LPRadio r = (LPRadio)c;
					llr_.addView(r.getLPView(), -1);
				}
			}
		}
		sc_.addView(llr_);
		ll_.addView(sc_);
		// A view already attached to a parent cannot be given to a new dialog, so it is detached
		// from the previous one first.
		ViewGroup vp = (ViewGroup)ll_.getParent();
		if(vp != null){
			vp.removeAllViews();
		}
		if(ad_ == null){
			// The dialog style is looked up by name through AppConfig2.currentActivity, not
			// through the passed context.
			int id = Utils.getResourcesId(AppConfig2.currentActivity, "alertdialog", "style");
			ad_ = new LPAlertDialog(context, id, ll_);
		}
		ad_.setContentView(ll_);
		ad_.show();
	}

	
}
