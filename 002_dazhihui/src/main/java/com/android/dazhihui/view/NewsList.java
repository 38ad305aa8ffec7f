/*
 * Shows a paged news list for one section picked from a grid popup, plus an ad banner that rotates
 * its images. initContent must run before anything else. It loads the layout, wires the views in
 * initViews, and builds the popup when section entries already exist in AppState. initAdapters
 * then either requests the menu config (type 907) or the first section page (type 905). onResponse
 * parses both kinds of reply: a 907 reply fills AppState, builds the popup and requests the first
 * page. Pull gestures call navigatePage with the pager's next or previous URL, and updateScreen
 * advances the banner through showAd.
 */
package com.android.dazhihui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.AppState;
import com.android.dazhihui.adapter.GridElementAdapter;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.ctrl.WebViewCtrl;
import com.android.dazhihui.model.AdConfig;
import com.android.dazhihui.model.AdData;
import com.android.dazhihui.model.NewsEntry;
import com.android.dazhihui.model.NewsPager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.service.AdvLoadServer;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.ContentUtils;
import com.android.dazhihui.util.DiskCache;
import com.android.dazhihui.widget.AdverListener;
import com.android.dazhihui.widget.AdverView;
import com.android.dazhihui.widget.AppendList;
import com.android.dazhihui.widget.AppendListListener;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯主页
 */
public class NewsList extends WindowsManager implements AdverListener,
		AppendListListener {
	/**
	 * Its bottom margin follows the banner: onAdvertFinished sets it to the banner height and
	 * onAdvertChanged clears it.
	 */
	private RelativeLayout contentLayout;
	TitleView titleView;
	PopupWindow popupWindow;
	private View popupView;
	/**
	 * titles and iconIds are parallel arrays with one slot per section entry, filled in
	 * buildPopupMenu.
	 */
	String[] titles;
	private Integer[] iconIds;
	/**
	 * Highlighted grid cell, handed to the popup adapter when it is built and again each time the
	 * popup is shown.
	 */
	int selectedIndex;
	private TaskBar taskBar;
	/**
	 * Adapter for the options menu, passed to showMenu in showMenuDialog.
	 */
	private GridIconAdapter progressDialog = null;
	AppendList appendList;
	WebView webView;
	private AdverView adView;

	/**
	 * Top of the visible display frame, set in onWindowFocusChanged and added to the title bar
	 * height to place the popup.
	 */
	private int topOffset;
	/**
	 * Returned by getScreenId; onEvent code 12 sets it back to 13.
	 */
	int screenId = 13;

	/**
	 * Created lazily by requestPage or navigatePage. It holds the current URL and the parsed
	 * items, and onRefreshing reads the next and previous URLs from it.
	 */
	NewsPager pager;
	NewsListAdapter loadListener;
	private NewsListItemListener scrollListener;
	/**
	 * Index of the banner image being shown; updateScreen wraps it modulo pageCount.
	 */
	private int pageIndex;
	/**
	 * Number of images in the cached ad slot, set by hasCachedAd.
	 */
	private int pageCount;
	private GridElementAdapter popupAdapter;

	/**
	 * Time in milliseconds when the current banner image was set; -1 stops rotation in
	 * updateScreen.
	 */
	private long lastAdTime;
	String currentUrl;
	private AdData adSlot;

	WebViewCtrl dataHolder;
	/**
	 * Ad config index used by initAdapters and by the rotation in updateScreen; onPageChanged
	 * shows another index without changing it.
	 */
	private int adMode;

	private void initViews() {
		contentLayout = (RelativeLayout) findViewById(R.id.lp);
		titleView = (TitleView) findViewById(R.id.browser_upbar);
		Bitmap bmpOrange = BitmapFactory.decodeResource(getResources(),
				R.drawable.dtriangle);
		titleView.setIcon(bmpOrange);
		setParentView(
				findViewById(R.id.faterview));
		taskBar = (TaskBar) findViewById(R.id.browser_btnbar);

		taskBar.setSelectedIndex(-1);

		appendList = (AppendList) findViewById(R.id.myAppendList);
		scrollListener = new NewsListItemListener(this);
		appendList.setItemListener(scrollListener);

		appendList.setRefreshListener(this);
		// Each list edge gets a run and a back rotation plus the id of the arrow view they
		// animate; the pull callbacks below swap images on these same ids.
		appendList.setBottomAnimation(AnimationUtils.loadAnimation(this,
				R.anim.rotate_run),
				AnimationUtils.loadAnimation(this, R.anim.rotate_back),
				R.id.hj_List_animView);
		appendList.setTopAnimation(AnimationUtils
				.loadAnimation(this, R.anim.rotate_run),
				AnimationUtils.loadAnimation(this, R.anim.rotate_back),
				R.id.hj_List_TanimView);

		webView = (WebView) findViewById(R.id.myWeb);
		NewsListWebClient client = new NewsListWebClient(this);
		webView.setWebViewClient(client);
		// The list is the visible content; the web view starts hidden.
		webView.setVisibility(View.GONE);

		adView = (AdverView) findViewById(R.id.myAdvView);
	}

	/**
	 * Must run after initViews, because it uses appendList, titleView and adView.
	 */
	private void initAdapters() {
		progressDialog = new GridIconAdapter(this, 2, UiConstants.menuIcons2, UiConstants.menuTitles2);
		loadListener = new NewsListAdapter(this);
		appendList.setAdapter(loadListener);
		appendList.setSelection(0);
		// With no section entries yet, the menu config is fetched first and its reply requests the
		// first page; otherwise the first entry's page loads at once.
		if (AppState.partPages == null || AppState.partPages.size() == 0) {
			requestPopMenu();
		} else {

			requestPage(AppState.partPages.get(0).getUrl());
			titleView.setTitle(AppState.partPages.get(0).getName().trim());
		}

		// Holds rotation off until showAd finds a cached ad and stamps a time.
		lastAdTime = -1;
		adView.setClosed(AppState.adClosed);
		adView.setAdverListener(this);
		adMode = 4;
		showAd(adMode);
	}

	private void requestPopMenu() {
		String request = ContentUtils.buildUrl(getResources().getString(R.string.main_popMenu));
		// A built URL shorter than five characters counts as missing, so no request is sent.
		if (request == null || request.length() < 5)
			return;
		this.sendRequest(new NetworkRequest(request, 907, screenType), false);
	}

	/**
	 * Returns silently until buildPopupMenu has created popupAdapter and at least one section
	 * entry exists.
	 */
	public void showPopupMenu() {
		if (popupAdapter == null)
			return;
		if (AppState.partPages == null || AppState.partPages.size() < 1)
			return;
		popupAdapter.setSelectedIndex(selectedIndex);
		popupWindow.setWidth((int) getResources().getDimension(R.dimen.dip310));
		// 根据功能个数确定窗口高度
		int popHeight = AppState.partPages.size() / 4;
		if (AppState.partPages.size() % 4 != 0) {
			popHeight++;
		}
		popupWindow
				.setHeight(popHeight
						* (int) getResources().getDimension(R.dimen.dip85));

		popupWindow.setFocusable(true);
		// Drawn below the title bar and the status area, at y = titleBarHeight + topOffset.
		popupWindow.showAtLocation(this.getParentView(), 49,
				0, AppState.titleBarHeight + topOffset);
		popupWindow.update();
	}

	private void setListState(int key, int state, boolean newf) {
		// The null check lets network callbacks arrive before initViews without failing.
		if (appendList != null) {
			appendList.setState(key, state, newf);
		}
	}

	/**
	 * Always moves the pager to the given URL; used for the first page of a section.
	 */
	private void requestPage(String add) {
		if (pager == null) {
			pager = new NewsPager();
		}
		pager.setCurrentUrl(add);
		sendRequest(new NetworkRequest(add, 905, screenType), true);
	}

	/**
	 * On the first or last page it resets that list edge and shows a toast, leaving the pager's
	 * current URL unchanged. The request below is still sent in every branch.
	 */
	private void navigatePage(String add) {
		if (pager == null) {
			pager = new NewsPager();
			pager.setCurrentUrl(add);
		} else {
			if (pager.isFirstPage(add)) {
				setListState(2100, 3001, false);
				Toast.makeText(this, getResources().getString(R.string.isFirstPage),
						2000).show();
			} else {
				if (pager.isLastPage(add)) {
					setListState(2200, 3001, false);
					Toast.makeText(this, getResources().getString(R.string.isLastPage),
							2000).show();
				} else {
					pager.setCurrentUrl(add);
				}
			}
		}
		sendRequest(new NetworkRequest(add, 905, screenType), true);
	}

	/**
	 * Returns true only when disk JSON exists for the index, a config exists for it and the two
	 * versions match. adSlot and pageCount are set even when the versions differ. Example: cached
	 * version 3 against config version 4 gives false, so showAd asks the server for a fresh ad.
	 */
	private boolean hasCachedAd(int index) {
		boolean f = DiskCache.hasJson(index, this);
		if (f) {
			adSlot = DiskCache.loadJson(index, this);
			pageCount = adSlot.getCount();
			AdConfig config = AppState.adConfigs.get(index);
			if (adSlot == null || config == null || config.getVersion() != adSlot.getVersion()) {
				f = false;
			} else {
				f = true;
			}
		}
		return f;
	}

	@Override
	public int getScreenId() {
		return screenId;
	}

	@Override
	public void initContent() {
		screenType = 6001;
		this.setContentView(R.layout.layout_news_list);

		initViews();
		if (AppState.partPages != null && AppState.partPages.size() > 0) {
			buildPopupMenu();
		}
		initAdapters();
	}

	@Override
	public void updateScreen() {
		// 广告轮播：超过3秒切换到下一张
		if (lastAdTime == -1 || pageCount < 2 || adView.isClosed()) {
			return;
		}
		long delta = System.currentTimeMillis() - lastAdTime;
		if (delta > 3000) {
			// Example: with pageCount 3 and pageIndex 2, the index becomes 3 % 3 = 0 and wraps to
			// the first image. showAd then restamps lastAdTime, so the next switch comes about 3
			// seconds later.
			pageIndex++;
			pageIndex = pageIndex % pageCount;
			showAd(adMode);
		}
	}

	@Override
	public void stopScreen() {

	}

	/**
	 * Can be called from initContent or from onResponse, and each call replaces popupWindow and
	 * popupAdapter.
	 */
	public void buildPopupMenu() {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_layout2, null);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		GridView gridView = (GridView) popupView
				.findViewById(R.id.popup_gridview);
		// 加载数据
		titles = new String[AppState.partPages.size()];
		iconIds = new Integer[AppState.partPages.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = AppState.partPages.get(i).getName();
			// The bound compares the entry's position, not its image id. An entry in range uses
			// its 1-based imageId to index gridIcons; later entries get the common icon.
			if (i < UiConstants.gridIcons.length)
				iconIds[i] = UiConstants.gridIcons[AppState.partPages.get(i).getImageId() - 1];
			else
				iconIds[i] = R.drawable.icon_common;
		}

		// 加入单元格数组和自定义外观
		popupAdapter = new GridElementAdapter(this,
				0, iconIds, titles,
				selectedIndex);

		gridView.setAdapter(popupAdapter);
		// Same rounded-up row count as showPopupMenu, so the grid and the window agree in height.
		int high;
		if (titles.length % 4 == 0) {
			high = titles.length / 4;
		} else {
			high = titles.length / 4 + 1;
		}

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.dip310),
				(int) (high * getResources().getDimension(R.dimen.dip85)));

		gridView.setLayoutParams(layout);
		// 添加事件监听
		gridView.setOnItemClickListener(new NewsListItemClickListener(this));
	}

	@Override
	public void onAdvertFinished() {
		RelativeLayout.LayoutParams pars = (RelativeLayout.LayoutParams) adView.getLayoutParams();
		if (pars != null) {
			// The banner keeps a 78:480 ratio to screen width. For example, a 720-pixel-wide
			// screen gives 720 × 78 / 480 = 117 pixels.
			pars.height = (int) (AppState.screenWidth * 78 / 480.0F);
			adView.setLayoutParams(pars);
		}
		if (contentLayout != null) {
			LayoutParams layoutPars = contentLayout.getLayoutParams();
			if (layoutPars != null) {
				((RelativeLayout.LayoutParams) layoutPars).setMargins(0, 0, 0,
						adView.getHeight());
				contentLayout.setLayoutParams(layoutPars);
			}
		}
	}

	@Override
	public void onAdvertChanged() {
		// The closed flag is global; initAdapters copies it into the banner, so it also applies to
		// screens opened later.
		AppState.adClosed = true;
		AppUtils.logEvent("", 1111);
		if (contentLayout != null) {
			LayoutParams pars = contentLayout.getLayoutParams();
			if (pars != null) {
				((RelativeLayout.LayoutParams) pars).setMargins(0, 0, 0, 0);
				contentLayout.setLayoutParams(pars);
			}
		}
	}

	@Override
	public void showMenuDialog() {
		// Two menu rows scaled by density, plus 1. For example, a row height of 50 at density 1.5
		// gives 2 × 75 + 1 = 151.
		int iconHeight = (int) (2 * AppState.menuRowHeight * AppState.density) + 1;
		showMenu(AppState.screenWidth, iconHeight, progressDialog);
		super.showMenuDialog();
	}

	@Override
	public void onPrepareMenu(Menu menu) {

	}

	@Override
	public void onRefreshing(View v, int state) {
		TextView progressView;
		ProgressBar bar;
		// State 2200 is the bottom edge, which fetches the next URL; any other state uses the top
		// edge and the previous URL.
		if (state == 2200) {
			progressView = (TextView) findViewById(R.id.hj_ListBot_tv);
			bar = (ProgressBar) findViewById(R.id.hj_gress_bottom);
		} else {
			progressView = (TextView) findViewById(R.id.hj_ListTop_tv);
			bar = (ProgressBar) findViewById(R.id.hj_gress_Top);
		}

		bar.setVisibility(View.VISIBLE);
		progressView
				.setText(getResources().getString(R.string.data_isLoading));
		String add = state == 2200 ? pager.getNextUrl() : pager
				.getPrevUrl();
		navigatePage(add);
	}

	@Override
	public void onPullReset(View edge, View arrow) {
		((ImageView) findViewById(R.id.hj_List_animView))
				.setImageResource(R.drawable.arrow1);
		((TextView) findViewById(R.id.hj_ListBot_tv)).setText(getResources().getString(
				R.string.drag_up_refresh));
		((ProgressBar) findViewById(R.id.hj_gress_bottom))
				.setVisibility(View.INVISIBLE);

		((ImageView) findViewById(R.id.hj_List_TanimView))
				.setImageResource(R.drawable.arrow);
		((TextView) findViewById(R.id.hj_ListTop_tv)).setText(getResources().getString(
				R.string.drag_down_refresh));
		((ProgressBar) findViewById(R.id.hj_gress_Top))
				.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPullIdle(View edge, View arrow, int state) {

	}

	@Override
	public void onError(Exception error) {
		// A network error resets the top edge with a false flag, the same as a failed 905 parse.
		setListState(2100, 3001, false);
	}

	@Override
	public void onMenuItemSelected(int id) {
		// Every branch that opens a screen sets return code 1000 first. Case 5 opens only when
		// checkRight passes, and case 6 passes no bundle.
		switch (id) {
		case 7:
			setReturnCode(1000);
			Bundle bond = new Bundle();
			bond.putInt("screenId", 20013);
			startScreen(BondScreen.class, bond);
			break;
		case 1:
			AppState.rightFlag = false;
			// Bit 13 of limits enables the decision system. For example, 8192 sets it. VIP
			// state and this bit pick one of four screen ids.
			if (((AppState.limits >>> 13) & 1) == 1) {
				AppState.rightFlag = true;
			}
			Bundle bundle = new Bundle();
			// Example: limits 8192 with isVip 0 gives rightFlag true and screen id 1003.
			if (AppState.isVip == 1 && AppState.rightFlag) {
				bundle.putInt("screenId", 1001);
			} else if (AppState.isVip != 1 && AppState.rightFlag) {
				bundle.putInt("screenId", 1003);
			} else if (AppState.isVip == 1 && !AppState.rightFlag) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			setReturnCode(1000);
			startScreen(DecisionSystem.class, bundle);
			break;
		case 0:
			setReturnCode(1000);
			Bundle sc = new Bundle();
			sc.putInt("screenId", 1110);
			startScreen(StockListScreen.class, sc);
			break;
		case 2:
			setReturnCode(1000);
			Bundle fmsc = new Bundle();
			fmsc.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, fmsc);
			break;
		case 3:
			setReturnCode(1000);
			Bundle future = new Bundle();
			future.putInt("screenId", 4100);
			future.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, future);
			break;
		case 4:
			setReturnCode(1000);
			Bundle myfund = new Bundle();
			myfund.putInt("screenId", 2601);
			myfund.putBoolean("isStock", true);
			startScreen(FundListScreen.class, myfund);
			break;
		case 5:
			if (AppUtils.checkRight(1, this)) {
				setReturnCode(1000);
				Bundle hk = new Bundle();
				hk.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, hk);
			}
			break;
		case 6:
			setReturnCode(1000);
			startScreen(HKMarketScreen.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 905 carries page data for the list. Type 907 carries the menu config: the first array
	 * element's "data" object with "homePage" and "partPage" lists. Any parse failure is printed;
	 * a 905 failure also resets the list's top edge.
	 */
	@Override
	public void onResponse(NetworkResponse response) {
		if (response.getType() == 905) {
			byte[] result = response.getData();
			try {
				String a = new String(result, "utf-8");
				// pager is not null here, because every 905 request goes through requestPage or
				// navigatePage, and both create it.
				pager.parse(a);
				loadListener.setItems(pager.getItems());
				// Reports success to the list's top edge.
				setListState(2100,
						3001, true);
			} catch (Exception e) {
				e.printStackTrace();
				setListState(2100, 3001, false);
			}
		} else if (response.getType() == 907) {
			byte[] result = response.getData();
			try {
				String a = new String(result, "utf-8");
				JSONArray array = new JSONArray(a);
				JSONObject workObject = array.getJSONObject(0).getJSONObject(
						"data");
				JSONArray homeArray = workObject.getJSONArray("homePage");
				AppState.homePageNames = new ArrayList<String>();
				AppState.homePageUrls = new ArrayList<String>();
				for (int i = 0; i < homeArray.length(); i++) {
					JSONObject homeItem = homeArray.getJSONObject(i);
					AppState.homePageNames
							.add(homeItem.getString("keyname").trim());
					AppState.homePageUrls
							.add(homeItem.getString("keyurl").trim());
				}
				JSONArray pageArray = workObject.getJSONArray("partPage");
				AppState.partPages = new ArrayList<NewsEntry>();
				for (int i = 0; i < pageArray.length(); i++) {
					NewsEntry entry = new NewsEntry();
					JSONObject pageObj = pageArray.getJSONObject(i);
					entry.setName(pageObj.getString("keyname").trim());
					entry.setUrl(pageObj.getString("keyurl").trim());
					entry.setImageId(pageObj.getInt("imgid"));
					AppState.partPages.add(entry);
				}
				// If the partPage list is empty, get(0) throws. The catch prints it, so no page is
				// requested and the title stays unchanged.
				buildPopupMenu();
				requestPage(AppState.partPages.get(0).getUrl());
				titleView.setTitle(AppState.partPages.get(0).getName().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAdvertClicked(View v) {
		if (adSlot != null) {
			// Opens the link for the image shown now, picked by pageIndex.
			DiskCache.openUrl(adSlot.getLink(pageIndex), this);
		}
	}

	@Override
	public void onPullProgress(View v, int state) {
		if (v.getId() == R.id.hj_List_animView) {
			TextView progressView = (TextView) findViewById(R.id.hj_ListBot_tv);
			// State 4000 means the pull has passed the release point. The two edges use their
			// arrow images the other way round, because they point in opposite directions.
			if (state == 4000) {
				((ImageView) v).setImageResource(R.drawable.arrow1);
				progressView.setText(getResources().getString(R.string.release_loaddata));
			} else {
				((ImageView) v).setImageResource(R.drawable.arrow);
				progressView.setText(getResources().getString(
						R.string.drag_up_refresh));
			}
		} else {
			TextView progressView = (TextView) findViewById(R.id.hj_ListTop_tv);
			if (state == 4000) {
				((ImageView) v).setImageResource(R.drawable.arrow);
				progressView.setText(getResources().getString(R.string.release_loaddata));
			} else {
				((ImageView) v).setImageResource(R.drawable.arrow1);
				progressView.setText(getResources().getString(
						R.string.drag_down_refresh));
			}
		}
	}

	@Override
	public void onReleaseHint(View edge, View arrow, int state) {
		// State 2200 picks the bottom edge's views, as in onRefreshing; any other state picks the
		// top edge.
		if (state == 2200) {
			TextView progressView = (TextView) findViewById(R.id.hj_ListBot_tv);
			progressView.setText(getResources().getString(R.string.drag_up_refresh));
		} else {
			TextView progressView = (TextView) findViewById(R.id.hj_ListTop_tv);
			progressView.setText(getResources().getString(R.string.drag_down_refresh));
		}
	}

	@Override
	public void onRefreshDone(View edge, View arrow, int state) {
		if (state == 2200) {
			ProgressBar bar = (ProgressBar) findViewById(R.id.hj_gress_bottom);
			bar.setVisibility(View.INVISIBLE);
		} else {
			ProgressBar bar = (ProgressBar) findViewById(R.id.hj_gress_Top);
			bar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The suffix checks run in order and only the first match logs its event code; a URL matching
	 * none logs nothing.
	 */
	public static void reportUrl(String url) {
		if (url.endsWith("wap/ui/ydui/index.html"))
			AppUtils.logEvent("", 1011);
		else if (url.endsWith("wap/ui/ydui/jcsj.html"))
			AppUtils.logEvent("", 1012);
		else if (url.endsWith("wap/ui/ydui/ssgs.html"))
			AppUtils.logEvent("", 1013);
		else if (url.endsWith("wap/ui/ydui/hgsj.html"))
			AppUtils.logEvent("", 1014);
		else if (url.endsWith("wap/news/news/gaoduan/zxzx.html")) {
			AppUtils.logEvent("", 1016);
		} else if (url.endsWith("wap/news/news/gaoduan/rmxw.html")) {
			AppUtils.logEvent("", 1017);
		} else if (url.endsWith("wap/news/news/gaoduan/jrgg/1.html")) {
			AppUtils.logEvent("", 1018);
		} else if (url.endsWith("wap/news/news/gaoduan/gsxw/1.html")) {
			AppUtils.logEvent("", 1019);
		} else if (url.endsWith("wap/news/news/gaoduan/jryw/1.html")) {
			AppUtils.logEvent("", 1020);
		} else if (url.endsWith("wap/news/news/gaoduan/chjy/1.html")) {
			AppUtils.logEvent("", 1021);
		} else if (url.endsWith("wap/news/news/gaoduan/yjbg/1.html")) {
			AppUtils.logEvent("", 1022);
		} else if (url.endsWith("wap/news/news/gaoduan/yzbw/1.html")) {
			AppUtils.logEvent("", 1023);
		} else if (url.endsWith("wap/news/news/gaoduan/zhyj/1.html")) {
			AppUtils.logEvent("", 1024);
		} else if (url.endsWith("wap/news/news/gaoduan/bgtd/1.html")) {
			AppUtils.logEvent("", 1025);
		} else if (url.endsWith("wap/news/news/gaoduan/qqsc/1.html")) {
			AppUtils.logEvent("", 1026);
		} else if (url.endsWith("http://sq.example/market/index/")) {
			AppUtils.logEvent("", 1029);
		} else if (url.endsWith("http://sq.example/roadshow")) {
			AppUtils.logEvent("", 1031);
		} else if (url.endsWith("http://sq.example/roadshow/optionmine")) {
			AppUtils.logEvent("", 1032);
		} else if (url.endsWith("http://sq.example/guess/index/id/1/")) {
			AppUtils.logEvent("", 1030);
		}
	}

	@Override
	public void onPageChanged(int pageId) {
		super.onPageChanged(pageId);
		// Shows the ad for pageId as its mode but leaves adMode unchanged, so later rotation in
		// updateScreen uses adMode again.
		showAd(pageId);
	}

	@Override
	public void onEvent(int code) {
		super.onEvent(code);
		// Code 3 opens the section popup; code 12 resets the screen id.
		if (code == 3) {
			showPopupMenu();
		} else if (code == 12) {
			screenId = 13;
		}
	}

	@Override
	public void onAdStateChanged(int state) {

	}

	public void showAd(int mode) {
		// A closed banner leaves lastAdTime unchanged, and updateScreen also stops on the closed
		// check.
		if (adView.isClosed()) {
			return;
		}
		if (hasCachedAd(mode)) {
			lastAdTime = System.currentTimeMillis();
			// Starts the banner only once, then swaps in the image for pageIndex from disk.
			if (!adView.isStarted()) {
				adView.start();
			}
			adView.setImage(DiskCache.loadImage(mode, pageIndex, this));
		} else {
			// Stops rotation until an ad is cached. The request needs both the server instance and
			// a config, and otherwise nothing happens.
			lastAdTime = -1;
			// 本地没有缓存，重新请求
			AdConfig config = AppState.adConfigs.get(mode);
			AdvLoadServer server = AdvLoadServer.getInstance();
			if (server == null || config == null) {
				return;
			}
			server.requestAd(config.getUrl(), config.getVersion(), mode);
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// Releases the banner before the base class tears down the screen.
			adView.release();
		}
		super.onDestroy();
	}

	/**
	 * The back key closes the screen, or shows dialog 0 on the root screen. The method always
	 * returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenuDialog();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppState.screenStack.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// rect.top is the height taken above the window's visible area. A popup opened before the
		// first focus change uses 0.
		topOffset = rect.top;
	}
}
