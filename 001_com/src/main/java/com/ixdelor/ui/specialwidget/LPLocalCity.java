/*
 * Builds a city picker component: the "citys" property is parsed as JSON into alphabet cities and
 * hot cities, each city gets a pinyin initial as its tip, and the sorted list is folded into one
 * group node per tip that CityGroupAdapter shows as one row. A side bar jumps to a letter's group,
 * a floating header tracks the top group while scrolling, and the search box rebuilds the groups
 * from resData. The located city's text is matched against the groups, and any picked city ends in
 * sendRequest, which builds a URL for the update manager. parseJsonTolist must run before
 * filledAllData, because only parsing sets hotLists.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.R;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.PinyinSortComparator;
import com.ixdelor.download.PinyinUtil;
import com.ixdelor.model.TreeNode;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.adapter.CityGroupAdapter;
import com.ixdelor.ui.adapter.CityItemCallback;
import com.ixdelor.ui.views.OnLetterChangedListener;
import com.ixdelor.ui.views.SearchEditText;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地城市选择
 *
 */
public class LPLocalCity extends Component {

	ListView listView;
	SearchEditText searchEditText;
	LinearLayout titleLayout;// 显示的布局
	TextView title;// 当前显示的控件
	/**
	 * Flat list of the alphabet-group cities, rebuilt on each parse.
	 */
	private List<TreeNode> lists;
	/** 提示输入框内没有数据的文本 */
	TextView lv_no_matching;
	PinyinSortComparator pinyinComparator;// 比较器
	/**
	 * One group node per distinct tip, in list order; each group is one ListView row, so row
	 * positions index this list.
	 */
	List<TreeNode> resData;// 获取所有首字母开头的数据集合
	/** 显示的字母条 */
	SideBar sideBar;
	/** 点击的显示字母 */
	TextView dialog;
	BaseViewCopy bv_ = null;
	CityGroupAdapter adapter;// 自定义adapter
	/** 自动定位的城市 */
	TextView savedCity = null;
	/** 定位服务 */
	LocationHelper locationServices = null;
	/**
	 * Columns per group passed to the adapter; 3 unless the "cityCol" property is set.
	 */
	int cityCol = 0;
	String reply = "";
	private int lastFirstVisibleItem = -1;
	
	/** 热门标签 */
	private TreeNode hotLists;
	
	
	@Override
	public void initRealView(Activity activity, String data) {
		realView_ = new MyLPLocalCity(activity);
	}

	public class MyLPLocalCity extends LinearLayout implements CompositedComponent {

		public TextView gpsTv;

		public MyLPLocalCity(Context context) {
			super(context);
			// bv_ must be set here, before parsing, because parseJsonTolist reads string resources
			// from it.
			bv_ = (BaseViewCopy) context;
			// A non-empty "cityCol" must be numeric, or Integer.valueOf throws and construction
			// fails.
			cityCol = (!"".equals(getPropertyByName("cityCol")) ? Integer.valueOf(getPropertyByName("cityCol").toString()) : 3);
			// 引入布局。加入到LinearLayout中
			LayoutInflater.from(context).inflate(R.layout.lp_local_city, this);

			titleLayout = (LinearLayout) findViewById(R.id.title_layout);
			title = (TextView) findViewById(R.id.title);
			lv_no_matching = (TextView) findViewById(R.id.tv_no_matching);
			pinyinComparator = new PinyinSortComparator();
			sideBar = (SideBar) findViewById(R.id.sidrbar);
			dialog = (TextView) findViewById(R.id.dialog);
			savedCity = (TextView) findViewById(R.id.popUpComp1303);

			/** 定位显示 */
			gpsTv = (TextView) findViewById(R.id.tv_location_gps);
			locationServices = LocationHelper.getInstance();
			AppContext.getInstance().updateManager.requestCityLocation(bv_, locationServices, savedCity, gpsTv);

			sideBar.setDialogView(dialog);
			sideBar.setOnLetterChangedListener(new OnLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String str) {
					// The letter string must be non-empty, since only its first char is looked up;
					// -1 means no group starts with it, so the list stays put.
					int position = adapter.findSectionPosition(str.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			});
			listView = (ListView) findViewById(R.id.local_city_list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TreeNode treeNode = (TreeNode) adapter.getItem(position);
					sendRequest(treeNode);
				}
			});

			/** 解析获取所有的城市数据 */
			List<TreeNode> jsonTolist = parseJsonTolist(getPropertyByName("citys"));
			/** 填装所有城市数据 (包括热门城市，并按照字母排序) */
			List<TreeNode> filledData = filledAllData(jsonTolist);

			/** 对listview进行填装数据 */
			resData = new ArrayList<TreeNode>();
			// Equal tips are adjacent after sorting, so a change of tip starts a new group that
			// takes the id and tip of its first member. Example: tips hot, hot, A, A, B give three
			// groups holding 2, 2 and 1 cities.
			for (int i = 0; i < filledData.size(); i++) {
				TreeNode treeNode = filledData.get(i);
				String key = treeNode.tip;
				if (i != 0 && key.equalsIgnoreCase(filledData.get(i - 1).tip)) {
					resData.get(resData.size() - 1).children.add(treeNode);
				} else {
					TreeNode nodeGroup = new TreeNode();
					nodeGroup.id = treeNode.id;
					nodeGroup.tip = treeNode.tip;
					nodeGroup.children = new ArrayList<TreeNode>();
					nodeGroup.children.add(treeNode);
					resData.add(nodeGroup);
				}
			}

			/** 城市按钮点击 跳转事件 */
			savedCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks do nothing while the label still shows the locating or relocate
					// prompt.
					if (!savedCity.getText().toString().equals(bv_.getString(R.string.location))
							&& !savedCity.getText().toString().equals(bv_.getString(R.string.relocation))) {
						String chooseText = savedCity.getText().toString();
						gotoSearchCity(resData, chooseText);
					}
				}
			});

			savedCity.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable changeText) {
					// Only a success message is checked; the city name is the text after the last
					// full-width colon, or the whole text if there is none, since lastIndexOf
					// gives -1 and the substring then starts at 0.
					if (changeText.toString().contains(bv_.getResources().getString(R.string.location_success))) {
						String chooseText = changeText.toString();
						chooseText = chooseText.substring(chooseText.lastIndexOf("：") + 1);
						boolean ishaveData = false;
						for (int i = 0; i < resData.size(); i++) {
							if (resData.get(i).children.size() > 0) {
								Iterator<TreeNode> it = resData.get(i).children.iterator();
								while (it.hasNext()) {
									TreeNode node = it.next();
									// A city counts as found when its id contains the name, so a
									// partial name can match.
									if (node.id.contains(chooseText)) {
										ishaveData = true;
									}
								}
							}
						}

						if (!ishaveData) {
							gpsTv.setText(R.string.no_searchCityResult);
						}
					}
				}
			});
			
			adapter = new CityGroupAdapter(bv_, resData, new CityItemCallback() {

				@Override
				public void cityItemClick(TreeNode treeNode) {
					sendRequest(treeNode);
				}
			}, cityCol);
			listView.setAdapter(adapter);
			// Requires at least one group; empty city data makes get(0) throw.
			title.setText(resData.get(0).tip);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Works only while the next group exists, so scrolling onto the last group
					// leaves the header as it was.
					if (firstVisibleItem + 1 < resData.size()
							&& !resData.get(firstVisibleItem).tip.equalsIgnoreCase(resData.get(firstVisibleItem + 1).tip)) {
						// 获取该组内的第一个元素值
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = titleLayout.getHeight();// 浮动框的高度

							int bottom = childView.getBottom();// 获取可视的第一个view底部的坐标（Y）

							MarginLayoutParams lp = (MarginLayoutParams) titleLayout.getLayoutParams();// 获取当前浮动框的参数
							// Pushes the header up by the overlap with the first row. Example:
							// header height 40 and row bottom 25 give topMargin -15; a bottom of
							// 60 resets it to 0.
							if (bottom <= titleHeight) {
								lp.topMargin = bottom - titleHeight;
							} else {
								lp.topMargin = 0;
							}
							titleLayout.setLayoutParams(lp);
							title.setText(resData.get(firstVisibleItem).tip);
						}
					}
				}
			});

			searchEditText = (SearchEditText) findViewById(R.id.search);
			searchEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Once typing starts the floating header is hidden, and nothing in this class
					// shows it again.
					titleLayout.setVisibility(View.GONE);
					filterData(s.toString());// s为输入框当前值
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		}

		@Override
		public Component composited() {
			return LPLocalCity.this;
		}
		
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Without an enclosing scroll view the default interception applies.
			ViewGroup scrollView = (ViewGroup) getScrollView(this);
			if (scrollView == null) {
				return super.onInterceptTouchEvent(ev);
			}
			boolean onToucheViewFlag = false;
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// On press the parent scroll view is told not to steal the gesture, and on release
				// it may intercept again; this method always returns false, so touches reach the
				// list and side bar.
				scrollView.requestDisallowInterceptTouchEvent(true);
				onToucheViewFlag = false;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				scrollView.requestDisallowInterceptTouchEvent(false);
				onToucheViewFlag = false;
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				onToucheViewFlag = false;
			}
			return onToucheViewFlag;
		}

	}

	// 添加到子节点列表
	private void add(TreeNode node, TreeNode children) {
		try {
			List<TreeNode> list;

			// The children list is created on first use; a city already present by equals is not
			// added twice.
			if (node.children == null) {
				list = new ArrayList<TreeNode>();
				list.add(children);
				node.children = list;
			} else if (!node.children.contains(children)) {
				node.children.add(children);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	final List<TreeNode> filledAllData(List<TreeNode> list) {
		// Copies id, name and code into new nodes, so the parsed nodes are not changed.
		List<TreeNode> mSortList = new ArrayList<TreeNode>();
		for (int i = 0; i < list.size(); i++) {
			TreeNode treeNode = new TreeNode();
			treeNode.id = list.get(i).id;
			treeNode.name = list.get(i).name;
			treeNode.code = list.get(i).code;
			// The initial string must be non-empty, or substring throws; any first letter outside
			// A-Z, after upper-casing, files the city under "#".
			String pys = PinyinUtil.getInitial(list.get(i).id);
			String sortString = pys.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				treeNode.tip = sortString.toUpperCase();
			} else {
				treeNode.tip = "#";
			}
			mSortList.add(treeNode);
		}

		// 根据a-z进行排序源数据
		Collections.sort(mSortList, pinyinComparator);
		// 把热门城市放到树顶
		if (hotLists != null && hotLists.children.size() > 0) {
			// Each hot city is inserted at index 0, so they end up on top in reverse order.
			// Example: hot cities X, Y, Z give a list starting Z, Y, X.
			for (int i = 0; i < hotLists.children.size(); i++) {
				TreeNode treeNode = new TreeNode();
				treeNode.id = hotLists.children.get(i).id;
				treeNode.name = hotLists.children.get(i).name;
				treeNode.code = hotLists.children.get(i).code;
				treeNode.tip = "热门城市";
				mSortList.add(0, treeNode);
			}
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	final void filterData(String filterStr) {
		try {
			List<TreeNode> filterList = new ArrayList<TreeNode>();// 过滤后的list
			// An empty filter restores the full groups and hides the no-match text.
			if (TextUtils.isEmpty(filterStr)) {
				filterList = resData;
				lv_no_matching.setVisibility(View.GONE);
			} else {
				filterList.clear();
				for (TreeNode sortModel : resData) {
					TreeNode treeNode = new TreeNode();
					treeNode.tip = sortModel.tip;

					for (TreeNode treeN : sortModel.children) {
						String name = treeN.id;
						try {
							// A city matches when its id contains the filter ignoring case, or
							// when the filter equals its tip, so typing "b" keeps the whole B
							// group.
							if (name.toUpperCase().contains(filterStr.toUpperCase()) || treeN.tip.equalsIgnoreCase(filterStr)) {
								add(treeNode, treeN);
							} else if (filterStr.length() > 1 && PinyinUtil.getCityCode(name).startsWith(filterStr.toUpperCase())) {
								add(treeNode, treeN);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Groups left with no matching city are dropped, and an empty result shows the
					// no-match text.
					if (treeNode.children != null && treeNode.children.size() > 0) {
						filterList.add(treeNode);
					}
				}
			}

			// 根据a-z进行排序
			Collections.sort(filterList, pinyinComparator);
			adapter.setCities(filterList);
			if (filterList.size() == 0) {
				lv_no_matching.setVisibility(View.VISIBLE);
			} else {
				lv_no_matching.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * json转化成list集合
	 * @param jsonObject
	 */
	final List<TreeNode> parseJsonTolist(Object jsonObject) {
		lists = new ArrayList<TreeNode>();
		try {
			// A null property throws inside the try and is caught, so an empty list is returned.
			JSONArray jsonArray = new JSONArray(jsonObject.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = (JSONObject) jsonArray.get(i);
				// A missing "group" key throws a JSONException that ends the loop; cities read so
				// far are kept.
				String group = jo.getString("group");
				// Only entries whose group equals the alphabet string resource feed the main list.
				if (group != null && bv_.getString(R.string.alphabet).equals(group)) {
					JSONArray itemCitys = new JSONArray(jo.getString("itemCitys"));
					int jsonLength = itemCitys.length();
					for (int k = 0; k < jsonLength; k++) {
						JSONObject jo_inside = itemCitys.getJSONObject(k);
						TreeNode treeNode = new TreeNode();
						String value = jo_inside.has("value") ? jo_inside.getString("value") : "";
						String name = jo_inside.has("name") ? jo_inside.getString("name") : "";
						String url = jo_inside.has("url") ? jo_inside.getString("url") : "";
						// JSON "value" goes to name, "name" to id and "url" to code; missing keys
						// become "".
						treeNode.name = value;
						treeNode.id = name;
						treeNode.code = url;
						lists.add(treeNode);
					}
				}
				// Entries whose group equals the hot-city resource replace hotLists, so a later
				// such entry wins.
				if (group != null && group.equals(bv_.getString(R.string.cityTip))) {
					JSONArray itemCitys = new JSONArray(jo.getString("itemCitys"));
					int jsonLength = itemCitys.length();
					hotLists = new TreeNode();
					hotLists.children = new ArrayList<TreeNode>();
					for (int k = 0; k < jsonLength; k++) {
						JSONObject jo_inside = itemCitys.getJSONObject(k);
						TreeNode treeNode = new TreeNode();
						String value = jo_inside.has("value") ? jo_inside.getString("value") : "";
						String name = jo_inside.has("name") ? jo_inside.getString("name") : "";
						String url = jo_inside.has("url") ? jo_inside.getString("url") : "";
						treeNode.name = value;
						treeNode.id = name;
						treeNode.code = url;
						hotLists.children.add(treeNode);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return lists;
	}

	public void gotoSearchCity(List<TreeNode> resultList, String chooseText) {
		if (chooseText == null || "".equals(chooseText)) {
			return;
		}
		// The name after the last full-width colon is used, as in the located-city watcher.
		chooseText = chooseText.substring(chooseText.lastIndexOf("：") + 1);

		// Groups are searched in order and the first city whose id contains the name is sent; with
		// no match a toast is shown.
		for (int i = 0; i < resultList.size(); i++) {
			if (resultList.get(i).children.size() > 0) {
				Iterator<TreeNode> it = resultList.get(i).children.iterator();
				while (it.hasNext()) {
					TreeNode node = it.next();
					if (node.id.contains(chooseText)) {
						sendRequest(node);
						return;
					}
				}
			}
		}
		Toast.makeText(bv_, "你查询的城市不在城市列表中", Toast.LENGTH_SHORT).show();
	}

	public void sendRequest(TreeNode treeNode) {
		String city = treeNode.id;
		String branchNo = treeNode.name;
		String urlString = treeNode.code;
		// Nothing is sent unless the city is non-null and the url is non-empty. City and branch
		// are appended as-is, e.g. "u?a=1" becomes "u?a=1&currentcity=<id>&branchNo=<name>".
		if (city != null && urlString != null && !"".equals(urlString)) {
			try {
				urlString = urlString + "&currentcity=" + city + "&branchNo=" + branchNo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no activity the URL is built but not handled.
			if (getActivity() != null) {
				AppContext.getInstance().updateManager.handleUrlScheme(urlString, (BaseViewCopy) getActivity());
			}

		}
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
		if (cssStyle_ != null) {
			// Width and height must both parse as integers once fixedPX is applied; a non-numeric
			// value throws.
			int realWidth = Integer.parseInt(fixedPX(cssStyle_.getProperty("width")));
			int realHeight = Integer.parseInt(fixedPX(cssStyle_.getProperty("height")));
			Utils.getScaledValueX(realWidth - 30);

			// Height is capped at 300 before scaling. Example: 450 becomes the scaled value of
			// 300, and 200 the scaled value of 200; without a style, 300 is used.
			if (realHeight > 300) {
				params.height = Utils.getScaledValueY(300);
			} else {
				params.height = Utils.getScaledValueY(realHeight);
			}
		} else {
			Utils.getScaledValueX(270);
			params.height = Utils.getScaledValueY(300);
		}
		setLayoutParams(params);
	}
}
