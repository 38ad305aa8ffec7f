/*
 * Builds a full-screen popup for picking a city: a search box, a location row and a scrolling
 * column of titled grids, one grid per entry in groups. The groups come from the global list in
 * BOCMainHome.appConfig, bucketed by pinyin initial with a hot-cities group in front. When the
 * stored "version" value is "university", a single group of school provinces from the update
 * manager's main view is used instead. loadCityGroups or filterCities rebuild groups and
 * showGroups renders them, so groups must be filled before showGroups runs. showSchoolGroups fills
 * and renders two school groups in one step, using two-column grids.
 */
package com.ixdelor.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.PinyinUtil;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.model.TreeNode;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.ui.WaitProgressDialog;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页点击“切换城市”后，弹出的城市选择
 */
public class LPCitySelectView extends LinearLayout {
	/**
	 * Created at the end of initLayout with this view as its content; showLocationPopup displays
	 * it.
	 */
	public PopupWindow popupWindow;

	/** ScrollView内的内容容器 */
	private LinearLayout contentLayout;

	/** 城市组LinearLayout容器 */
	LinearLayout gridContainer;

	/** 城市搜索输入框 */
	private SearchEditText searchEdit;

	/** 定位城市所在的LinearLayout */
	private LinearLayout locationLayout;
	/** 定位模块显示的提示文字 */
	public TextView locationText;
	/** 定位模块显示的附加提示文字 */
	public TextView subText;
	/** 城市组List */
	ArrayList<CityGroup> groups = new ArrayList<CityGroup>();
	/** 是否正在查询大学学校所在省市的学校 */
	boolean universityMode = false;
	/** 大学学校图片下载框 */
	WaitProgressDialog progressDialog = null;

	/** BOCMainHome父窗体 */
	BOCMainHome activity;
	/**
	 * Set only by the three-argument constructor; the AttributeSet constructor leaves it null.
	 */
	TextView titleView;
	
	/**
	 * Like titleView, this stays null when the view is built from XML.
	 */
	public BCMHomeView homeView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public LPCitySelectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be a BOCMainHome; any other Context makes this cast throw
		// ClassCastException before any layout exists.
		activity = (BOCMainHome) context;
		// Runs after activity is assigned because every child view and the dialog in initLayout
		// are created with it.
		initLayout();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            BOCMainHome
	 */
	public LPCitySelectView(Context context, TextView titleView,BCMHomeView view) {
		super(context);
		activity = (BOCMainHome) context;
		this.titleView = titleView;
		this.homeView = view;
		
		initLayout();
	}

	/**
	 * 按输入的关键字筛选城市并显示,关键字为空时显示全部城市
	 * 
	 * @param view
	 *            城市选择视图
	 * @param keyword
	 *            搜索关键字
	 */
	static void filterCities(LPCitySelectView view, String keyword) {
		// Any exception while filtering or rendering is only printed, so the screen keeps whatever
		// was built up to that point.
		try {
			if (TextUtils.isEmpty(keyword)) {
				view.loadCityGroups();
				view.showGroups();
			} else {
				// Drops the current groups; only the branches below refill the new list.
				view.groups.clear();
				view.groups = null;
				view.groups = new ArrayList<CityGroup>();
				AppContext.getInstance();
				String schoolFlg = AppContext.readFromDb("version");
				// In university mode the keyword is not applied: the whole school-province group
				// is put in place, and this branch does not call showGroups.
				if (schoolFlg != null && schoolFlg.equalsIgnoreCase("university")) {
					CityGroup rdnGroup = new CityGroup(view);
					rdnGroup.name = "学校所在省市";
					rdnGroup.items = AppContext.getInstance().updateManager.mainView.cities;
					view.groups.add(rdnGroup);
				} else if (BOCMainHome.appConfig.cities != null) {
					// The first match creates the single result group and names it after that
					// city's initial; later matches are appended to groups.get(0). For example, if
					// cities 3 and 7 match, the group carries city 3's initial and holds both.
					int size = BOCMainHome.appConfig.cities.size();
					boolean found = false;
					for (int i = 0; i < size; i++) {
						TreeNode city = BOCMainHome.appConfig.cities.get(i);
						String initial = PinyinUtil.getInitial(city.id);
						String pinyin = PinyinUtil.getCityCode(city.id);
						// A fresh CityGroup is made on every pass, but only the one for the first
						// match is kept.
						CityGroup group = new CityGroup(view);
						// 名称、首字母或拼音匹配的城市都放入同一个分组
						if (city.id.toUpperCase().contains(keyword)
								|| initial.equalsIgnoreCase(keyword)
								|| pinyin.equalsIgnoreCase(keyword)
								|| pinyin.startsWith(keyword.toUpperCase())) {
							// A city matches if its upper-cased name contains the keyword as
							// typed, or its initial or pinyin code equals the keyword ignoring
							// case, or its pinyin code starts with the upper-cased keyword.
							if (!found) {
								found = true;
								addCityToGroup(initial, city, group);
								view.groups.add(group);
							} else {
								view.groups.get(0).items.add(city);
							}
						}
					}
					if (view.groups.size() > 0) {
						view.showGroups();
						return;
					}
					// No match: the grids are replaced by a single text row showing the
					// no_match_city string.
					if (view.gridContainer != null)
						view.gridContainer.removeAllViews();
					// 无匹配城市时的提示
					LinearLayout layout = new LinearLayout(view.activity);
					layout.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					TextView textView = new TextView(view.activity);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					textView.setTextSize(17);
					textView.setText(R.string.no_match_city);
					layout.addView(textView);
					view.gridContainer.addView(layout);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按本科、专科分组显示学校
	 * 
	 * @param view
	 *            城市选择视图
	 * @param list
	 *            学校列表
	 */
	static void showSchoolGroups(LPCitySelectView view, ArrayList list) {
		// universityMode is only ever set to true in this class, so it stays set after the first
		// call.
		view.universityMode = true;
		view.groups.clear();
		view.groups = null;
		view.groups = new ArrayList<CityGroup>();
		CityGroup undergraduateGroup = new CityGroup(view);
		undergraduateGroup.name = "普通本科院校";
		undergraduateGroup.items = new ArrayList<TreeNode>();
		CityGroup vocationalGroup = new CityGroup(view);
		vocationalGroup.name = "高职(专科)院校";
		vocationalGroup.items = new ArrayList<TreeNode>();
		// Both groups are added even if one stays empty, so an empty titled section is still
		// rendered.
		view.groups.add(undergraduateGroup);
		view.groups.add(vocationalGroup);
		// Unchecked cast: every element must be a TreeNode, or a ClassCastException escapes, since
		// this method has no catch. Type 0 goes to the undergraduate group and any other value
		// goes to the vocational group.
		for (TreeNode school : (ArrayList<TreeNode>) list) {
			if (school.type == 0) {
				undergraduateGroup.items.add(school);
			} else {
				vocationalGroup.items.add(school);
			}
		}
		if (view.gridContainer != null)
			view.gridContainer.removeAllViews();
		if (view.groups != null) {
			int size = view.groups.size();
			for (int i = 0; i < size; i++) {
				LinearLayout linearLayout = view.gridContainer;
				CityGroup group = view.groups.get(i);
				View groupLayout = LayoutInflater.from(view.activity).inflate(
						R.layout.loyoutview_city_group, null);
				TextView titleTextView = (TextView) groupLayout
						.findViewById(R.id.city_group_title);
				titleTextView.setText(group.name);
				LPCityGridView gridView = (LPCityGridView) groupLayout
						.findViewById(R.id.city_group_grid);
				// Unlike showGroups, school grids are LPCityGridView with two columns and use
				// UniversityItemClickListener instead of CityListItemClickListener.
				gridView.setColumnCount(2);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setAdapter(new CityListAdapter(view, group.items));
				gridView.setOnItemClickListener(new UniversityItemClickListener(view));
				linearLayout.addView(groupLayout);
			}
		}
	}

	/**
	 * 首页选择城市等弹出页面的初始化布局
	 */
	private void initLayout() {
		// Created only once per view; with setCancelable(false), the back key cannot close it.
		if (progressDialog == null) {
			progressDialog = new WaitProgressDialog(activity, "图片下载中...");
			progressDialog.dialog_.setCancelable(false);
		}

		// Tree built here: this vertical layout holds a weighted ScrollView above a cancel bar,
		// and the ScrollView holds contentLayout, which stacks the search box, the location row
		// and gridContainer.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1.0f));
		// Stretches contentLayout to the viewport, so the white background reaches the cancel bar
		// even when there are few groups.
		scrollView.setFillViewport(true);

		gridContainer = new LinearLayout(activity);
		gridContainer.setBackgroundColor(Color.WHITE);
		gridContainer.setOrientation(LinearLayout.VERTICAL);
		gridContainer.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));

		contentLayout = new LinearLayout(activity);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));

		// 顶部搜索城市输入框
		searchEdit = new SearchEditText(activity);
		LinearLayout.LayoutParams searchEditLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		searchEditLayoutParams.setMargins(5, 10, 5, 5);
		searchEdit.setTextSize(15);
		searchEdit.setHint(R.string.zalnolia_p_search_hint);
		searchEdit.setBackgroundResource(R.drawable.zalnolia_frame_rect_24);
		searchEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// 城市定位模块
		locationLayout = new LinearLayout(activity);
		locationLayout.setBackgroundColor(Color.WHITE);
		locationLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams locationLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		locationLayoutParams.setMargins(5, 5, 5, 5);
		// 城市定位提示文字
		locationText = new TextView(activity);
		locationText.setTextSize(17);
		LinearLayout.LayoutParams locationTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		locationTextParams.setMargins(5, 0, 10, 0);
		locationText.setText(R.string.locating);
		locationText.setTextColor(Color.BLACK);
		locationLayout.addView(locationText, locationTextParams);
		subText = new TextView(activity);
		subText.setTextSize(17);
		subText.setTextColor(Color.GRAY);
		subText.setText(R.string.clickQHelp);
		subText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		locationLayout.addView(subText);
		Drawable drawable = getResources()
				.getDrawable(R.drawable.ic_search_text);
		// setCompoundDrawables draws nothing without bounds, so bounds are set to the icon's
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		searchEdit.setCompoundDrawables(drawable, null, null, null);
		// 注册搜索输入框的文本输入监听器
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		contentLayout.addView(searchEdit, searchEditLayoutParams);
		contentLayout.addView(locationLayout, locationLayoutParams);
		contentLayout.addView(gridContainer);
		scrollView.addView(contentLayout);

		LinearLayout cancelLayout = new LinearLayout(activity);
		cancelLayout
				.setBackgroundResource(R.drawable.zalnolia_background_01_defaultbar);
		cancelLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		cancelLayout.setOnClickListener(new DismissClickListener(this));
		// The 40 px bottom padding keeps the cancel bar clear of the screen edge.
		this.setPadding(0, 0, 0, 40);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.WHITE);
		this.addView(scrollView);
		this.addView(cancelLayout);
		this
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

		// 城市定位按钮
		locationText.setOnClickListener(new CitySearchClickListener(this));
		// 注册城市定位结果的文本输入监听器
		locationText.addTextChangedListener(new CitySearchTextWatcher(this));

		// Width and height -1 are MATCH_PARENT, so the popup covers the screen. On older Android
		// versions, outside touches and the back key only dismiss a PopupWindow that has a
		// background, hence the empty BitmapDrawable.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(-1);
		popupWindow.setHeight(-1);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(this);
		// 设置popupwindow消失事件监听器
		popupWindow.setOnDismissListener(new CityPopupDismissListener(this));
	}

	/**
	 * 建立城市的分组
	 */
	private void buildGroups() {
		// 如果城市列表为空
		if (BOCMainHome.appConfig.cities == null)
			return;

		// Does not clear groups; loadCityGroups resets the list before calling this. Cities must
		// already be ordered by initial, because a group closes when the initial changes. Example
		// with initials A, A, B: i=1 adds to A; at i=2 group A (two cities) is saved, and B is
		// created and saved because it is last.
		int size = BOCMainHome.appConfig.cities.size();
		CityGroup currentGroup = null;
		for (int i = 0; i < size; i++) {
			TreeNode i18n = BOCMainHome.appConfig.cities.get(i);
			String initial = PinyinUtil.getInitial(i18n.id);// 获取首字母

			// 如果是列表中的第一项,新建一个Group,将城市分类添加到
			if (i == 0) {
				currentGroup = new CityGroup(this);
				addCityToGroup(initial, i18n, currentGroup);
				// 列表只有一项时直接加入分组列表
				if (size == 1)
					groups.add(currentGroup);
			}
			// 如果是其他情况,判断前一项城市和当前项是否同属一个group
			else {
				String preInitial = PinyinUtil
						.getInitial(BOCMainHome.appConfig.cities.get(i - 1).id);
				// 如果两个城市首字母相等,属同一个group
				if (initial.equalsIgnoreCase(preInitial)) {
					addCityToGroup(initial, i18n, currentGroup);
					// 如果这是列表的最后一项,将当前Group加入分组列表
					if (i == size - 1)
						groups.add(currentGroup);
				}
				// 如果两个城市首字母不相等,则保存当前Group并新建一个Group
				else {
					groups.add(currentGroup);
					currentGroup = new CityGroup(this);
					addCityToGroup(initial, i18n, currentGroup);
					// 最后一项单独成组时也要加入分组列表
					if (i == size - 1)
						groups.add(currentGroup);
				}
			}
		}
		// 添加热门城市分类
		if (BOCMainHome.appConfig.hotCities != null && BOCMainHome.appConfig.hotCities.size() > 0) {
			// Inserted at index 0 so hot cities render first. items is the same list object as
			// appConfig.hotCities, not a copy.
			CityGroup hotGroup = new CityGroup(this);
			hotGroup.name = "热门城市";
			hotGroup.items = BOCMainHome.appConfig.hotCities;
			groups.add(0, hotGroup);
		}
	}

	/**
	 * 将城市加入选定的分类
	 * 
	 * @param initial
	 *            城市首字母
	 * @param info
	 *            城市信息
	 * @param group
	 *            所要加入的分类
	 */
	static void addCityToGroup(String initial, TreeNode info, CityGroup group) {
		// Overwrites the name on each call, so a group carries the initial of its last added city;
		// in buildGroups every city in a group shares that initial.
		group.name = initial;
		group.items.add(info);
	}

	/**
	 * 按分组显示城市信息
	 */
	public final void showGroups() {
		// Rebuilds the container from scratch: one loyoutview_city_group is inflated per entry, in
		// list order.
		if (gridContainer != null)
			gridContainer.removeAllViews();
		if (groups != null) {
			int size = groups.size();
			for (int i = 0; i < size; i++) {
				LinearLayout linearLayout = gridContainer;
				CityGroup group = groups.get(i);
				View groupLayout = LayoutInflater.from(activity).inflate(
						R.layout.loyoutview_city_group, null);
				TextView titleTextView = (TextView) groupLayout
						.findViewById(R.id.city_group_title);
				titleTextView.setText(group.name);
				GridView gridView = (GridView) groupLayout
						.findViewById(R.id.city_group_grid);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setAdapter(new CityListAdapter(this, group.items));
				gridView.setOnItemClickListener(new CityListItemClickListener(
						this));
				linearLayout.addView(groupLayout);
			}
		}
	}

	/**
	 * 显示城市选择Popup,同时查询定位城市
	 */
	public final void showLocationPopup() {
		// 搜索位置
		locationText.setText(R.string.locating);
		// The label is reset before the update manager gets both labels. The popup is shown as
		// soon as requestCityLocation returns.
		LocationHelper locationHelper = LocationHelper.getInstance();
		AppContext.getInstance().updateManager.requestCityLocation(activity, locationHelper, locationText,subText);
		BCMHomeView.showPopup(popupWindow);
	}

	/**
	 * 本地不存在学校图片时下载学校图片
	 * 
	 * @param image
	 *            图片地址
	 */
	public final void loadSchoolImage(final String image) {
		// The cache file name comes from Utils.getUniversityID(), not from image. If a file for
		// the current university exists, no download happens; otherwise handler gets message 0 and
		// BitmapDownloadTask runs on a new thread.
		File imageFile = new File(Utils.SCHOOL_IMAGE_PATH
				+ Utils.getUniversityID() + ".png");
		if (!imageFile.exists()) {
			handler.sendEmptyMessage(0);
			Thread thread = new Thread(new BitmapDownloadTask(this, image));
			thread.start();
		}
	}

	/**
	 * 初始化城市列表
	 */
	public final void loadCityGroups() {

		// A new empty list every time, so buildGroups appends without duplicating earlier groups.
		groups.clear();
		groups = null;
		groups = new ArrayList<CityGroup>();
		AppContext.getInstance();
		String schoolFlg = AppContext.readFromDb("version");
		if (schoolFlg != null && schoolFlg.equalsIgnoreCase("university")) {
			CityGroup rdnGroup = new CityGroup(this);
			rdnGroup.name = "学校所在省市";
			// This group refers to the main view's cities list itself, not a copy.
			rdnGroup.items = AppContext.getInstance().updateManager.mainView.cities;
			groups.add(rdnGroup);
		}
		else
			buildGroups();
	}

	/**
	 * Field initializers run before the constructor body, so handler exists before initLayout
	 * runs, even though it is declared last.
	 */
	Handler handler = new CrestImageHandler(this);

}
