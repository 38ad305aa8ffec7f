/*
 * Builds and drives a two-level filter chooser in a full-height popup: the first level lists
 * selectors and a price range, and tapping a selector slides in a second level with its items.
 * Selection state lives on the Selector objects. Second-level taps set tempSelectedProp, the
 * second-level confirm copies it into selectedProp, and back or dismissal reverts it. The
 * first-level confirm encodes the prices and every selector's selectedProp into a string for the
 * SelectedSubmit listener. Selectors, index, panels, animation helper and status are static, so
 * they are shared with LPPopupWindow and replaced by each new instance or show.
 */
package com.ixdelor.ui.specialwidget.choose.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.specialwidget.choose.bean.ChooseDatas.Title.Selector;
import com.ixdelor.ui.specialwidget.choose.menu.adapter.FirleverAdapter;
import com.ixdelor.ui.specialwidget.choose.menu.adapter.SecleverAdapter;

import java.util.List;

public class SelectMenu implements View.OnClickListener {
	private Context mContext = null;
	/**
	 * Null until the first show, then replaced by a new LPPopupWindow on each show.
	 */
	public static PopupWindow popupWindow = null;
	private ListView firleverListView;
	private View parentView = null;
	private TextView firleverSure;
	private TextView firleverCancel;
	private TextView firleverClearAll;
	private EditText firleverLowPrice;
	private EditText firleverHighPrice;
	private SelectedSubmit onSubmitListener;
	private com.ixdelor.download.ScreenMetrics mScreenUtils;
	/**
	 * Set by first-level taps; read by the second-level handlers and LPPopupWindow.dismiss to pick
	 * the selector being edited.
	 */
	public static int selectorIndex;
	/**
	 * OPEN from the start of showPopupWindow; it becomes CLOSE when the window really closes or
	 * when dismissPopupWindow finds it not showing.
	 */
	public static PopupWindowSratus windowSratus = PopupWindowSratus.CLOSE;
	/**
	 * Must be set through showPopupWindow(List) before the menu is shown, since the adapters and
	 * every click handler read it.
	 */
	public static List<Selector> mSelectors;
	public static AnimHelper mAnimHelper;
	private FirleverAdapter firleverAdapter;
	public static LinearLayout layMenu;
	/**
	 * 一级菜单封面
	 */
	public static RelativeLayout firLeverMenuContent;

	private ListView secleverListView;

	private ImageView secleverBack;


	/**
	 * 二级菜单封面
	 */
	public static RelativeLayout secLeverMenuContent;

	TextView secleverTitle;

	private TextView secleverSure;

	SecleverAdapter secleverAdapter;

	/**
	 * Throws IllegalArgumentException for a non-Activity context, and replaces the shared static
	 * AnimHelper with one bound to this context.
	 */
	public SelectMenu(Context context, View parentView) {
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException(
					"context must instance of Activity!!!");
		}

		this.mContext = context;
		this.parentView = parentView;
		mScreenUtils = com.ixdelor.download.ScreenMetrics.getInstance(mContext);
		mAnimHelper = new AnimHelper(mContext);
	}

	/**
	 * 开启或销毁popWindow
	 */
	public void OperationPopupWindow(){
		// Status OPEN includes the 500 ms while a close animation runs, so a call then goes to
		// dismissPopupWindow again.
		if (windowSratus == PopupWindowSratus.CLOSE) {
			showPopupWindow();
		} else {
			dismissPopupWindow();
		}
	}
	/**
	 * 显示PopupWindow
	 */
	public void showPopupWindow() {
		// Repeated calls while OPEN do nothing, and the status is set before building the view.
		if (windowSratus != PopupWindowSratus.OPEN) {
			windowSratus = PopupWindowSratus.OPEN;
			// A fresh view tree is inflated on each show, so the panels and adapters are rebuilt
			// from the current mSelectors.
			View menuRootView = View.inflate(mContext, R.layout.lp_popupwindow_container, null);
			initViews(menuRootView);
	        initEvents();
	        // The height is screen height minus status bar height; for example, a 1920 px screen
	        // with a 72 px status bar gives 1848 px. The window is anchored at the bottom of
	        // parentView's window.
	        popupWindow = new LPPopupWindow(menuRootView,
	        		LayoutParams.MATCH_PARENT, 
	        		(int) (mScreenUtils.getScreenHeight() - mScreenUtils.getStatusBarHeight()), true);// 获取屏幕高度
	        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	        // Outside touches call the overridden dismiss, so they follow the same animated close
	        // as the buttons.
	        popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(parentView,
					Gravity.BOTTOM, 0, 0);
			AnimationSet animationSet = new AnimationSet(false);

			menuRootView.startAnimation(animationSet);
		}
	}
	/**
	 * 显示PopupWindow有listData
	 */
	public void showPopupWindow(List<Selector> selectors) {
		// If the window is already OPEN, only the list is replaced and nothing is rebuilt.
		mSelectors = selectors;
		showPopupWindow();
		
	}
	/**
	 * 初始化菜单view
	 */
	private void initViews(View view) {
		// Publishes both panels statically for LPPopupWindow; the first level slides in at once,
		// the second only after a first-level tap.
		layMenu = (LinearLayout) view.findViewById(R.id.lp_lay_menu);
		firLeverMenuContent = (RelativeLayout) view.findViewById(R.id.lp_first_lever_menu_content);
		mAnimHelper.viewAnimTranIn(firLeverMenuContent);
		firleverListView = (ListView) view.findViewById(R.id.lp_first_lever_menu_list);
		firleverAdapter = new FirleverAdapter(mContext,mSelectors);
		firleverListView.setAdapter(firleverAdapter);
		firleverSure = (TextView) view.findViewById(R.id.lp_first_lever_menu_sure);
		firleverCancel = (TextView) view.findViewById(R.id.lp_first_lever_menu_cancel);
		firleverLowPrice = (EditText) view.findViewById(R.id.lp_first_lever_menu_low);
		firleverHighPrice = (EditText) view.findViewById(R.id.lp_first_lever_menu_high);
		firleverClearAll = (TextView) view.findViewById(R.id.lp_first_lever_menu_clear_all);
		secLeverMenuContent = (RelativeLayout) view.findViewById(R.id.lp_second_lever_menu_content);
		secleverTitle = (TextView) view.findViewById(R.id.lp_second_lever_menu_title);
		secleverSure = (TextView) view.findViewById(R.id.lp_second_lever_menu_sure);
		secleverBack = (ImageView) view.findViewById(R.id.lp_second_lever_menu_back);
		secleverListView = (ListView) view.findViewById(R.id.lp_second_lever_menu_list_view);
		secleverAdapter = new SecleverAdapter(mContext);
		secleverListView.setAdapter(secleverAdapter);
		
	}
	/**
	 * Must run after initViews, because it wires listeners onto the views looked up there.
	 */
	private void initEvents() {
		//一个菜单项的事件
		firleverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The second-level adapter is pointed at this selector's items before its panel
				// slides in.
				selectorIndex = position;
				secleverTitle.setText(mSelectors.get(position).selectorName);
				secleverAdapter.setSelectorItems(mSelectors,position);
				mAnimHelper.viewAnimTranIn(secLeverMenuContent);
				
			}
		});
		firleverSure.setOnClickListener(this);
		firleverCancel.setOnClickListener(this);
		firleverClearAll.setOnClickListener(this);

		//二级菜单的事件
		secleverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the pending pick changes here; selectedProp keeps its value until the
				// second-level confirm.
				mSelectors.get(selectorIndex).tempSelectedProp = mSelectors.get(selectorIndex).selectorItems.get(position);
				secleverAdapter.notifyDataSetChanged();
			}
		});
		secleverSure.setOnClickListener(this);
		secleverBack.setOnClickListener(this);
	}
	/**
	 * 关闭popupWindow
	 */
	public static void dismissPopupWindow(){
		// dismiss runs the animated override: it slides an open second level out, or closes the
		// window and sets CLOSE 500 ms later. Only a window that is not showing is marked CLOSE here.
		if (popupWindow != null && popupWindow.isShowing()) {
		popupWindow.dismiss();
		} else {
		windowSratus = PopupWindowSratus.CLOSE;
		}
	}

	/**
	 * Receives the encoded filter string from the first-level confirm.
	 */
	public interface SelectedSubmit {
		void onSubmitListener(String params);
	}

	public void setOnSubmitListener(SelectedSubmit onSubmitListener) {
		this.onSubmitListener = onSubmitListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * firstLeverMenu的确定提交按钮
		 */
		case R.id.lp_first_lever_menu_sure:
			// Builds "low-high", then a "|" plus selectorId and propId for each selector. An empty
			// low box gives 0 and an empty high box gives ~, so low empty, high 500 and one
			// selector with id 3 and selected prop id 7 give 0-500|37.
			StringBuffer filterParams = new StringBuffer();
			String lowText =firleverLowPrice.getText().toString();
			String highText = firleverHighPrice.getText().toString();
			String lowPrice = TextUtils.isEmpty(lowText) ? "0" : lowText;
			String highPrice = TextUtils.isEmpty(highText) ? "~" : highText;
			filterParams.append(lowPrice).append("-");
			filterParams.append(highPrice);
			for (int i = 0;i < mSelectors.size(); i++) {
				filterParams.append("|").append(mSelectors.get(i).selectorId).append(mSelectors.get(i).selectedProp.propId);
			}
		
			if (onSubmitListener != null) {
				onSubmitListener.onSubmitListener(filterParams.toString());
			}
			// With the second level hidden, this starts the first-level close after the listener
			// has run.
			popupWindow.dismiss();
			break;
		/**
		 * firstLeverMenu的取消
		 */
		case R.id.lp_first_lever_menu_cancel:
			popupWindow.dismiss();
			break;
		case R.id.lp_first_lever_menu_clear_all:
			// Resets every selector to its first item and leaves the window open; the price boxes
			// are cleared inside the loop, so an empty list leaves them as they are.
			for (int i = 0;i < mSelectors.size(); i++) {
				firleverLowPrice.setText("");
				firleverHighPrice.setText("");//清空输入框
				mSelectors.get(i).selectedProp = mSelectors.get(i).selectorItems.get(0);
				firleverAdapter.notifyDataSetChanged();
			}
			break;

		/**
		 * secondLeverMenu的确定提交按钮
		 */
		case R.id.lp_second_lever_menu_sure:
			// While the second level is visible, the following dismiss only slides that level out
			// and leaves the window open.
			mSelectors.get(selectorIndex).selectedProp = mSelectors.get(selectorIndex).tempSelectedProp;
			firleverAdapter.notifyDataSetChanged();
			popupWindow.dismiss();
			break;
		case R.id.lp_second_lever_menu_back:
			// Discards the pending pick; as with confirm, dismiss here only closes the visible
			// second level.
			mSelectors.get(selectorIndex).tempSelectedProp = mSelectors.get(selectorIndex).selectedProp;
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
}
