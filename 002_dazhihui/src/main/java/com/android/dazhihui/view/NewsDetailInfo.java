/*
 * Shows one news article with a rotating advert banner and a font-size popup. onCreate reads the
 * url and title extras, records the column through sendColumnRequest, builds the views and popup,
 * then requests the article under request id 0x387. onResponse turns that reply into a NewsItem2,
 * and showNews renders it as HTML at the current fontSize. Adverts for slot 5 come from DiskCache
 * when the cached JSON version matches AppState.adConfigs; otherwise they are requested from
 * AdvLoadServer, and onTick rotates cached adverts. Tabs and the menu and back keys lead to other
 * screens.
 */
package com.android.dazhihui.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.model.AdConfig;
import com.android.dazhihui.model.AdData;
import com.android.dazhihui.model.NewsItem2;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.service.AdvLoadServer;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DiskCache;
import com.android.dazhihui.widget.AdverListener;
import com.android.dazhihui.widget.AdverView;
import com.android.dazhihui.widget.MyWebVeiw;
import com.android.dazhihui.widget.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailInfo extends WindowsManager implements AdverListener {
	/**
	 * Menu grid adapter created in initData and handed to layoutWindow by refreshData; it is null
	 * until initData has run.
	 */
	private GridIconAdapter request = null;
	private TitleView titleBar;
	private TextView titleText;
	private TextView timeText;
	private MyWebVeiw webView;
	/**
	 * Last article given to showNews.
	 */
	NewsItem2 newsItem;
	/**
	 * Article address from the intent extras; requestNewsPage sends nothing when it is null or
	 * shorter than five characters.
	 */
	private String url = null;
	private String title;
	private AdverView adView;

	// 字体大小
	private static final int FONT_SMALL = 1;
	/**
	 * These codes are compared in updateFontButtons, and fontSize is passed to
	 * NewsItem2.getContent when rendering.
	 */
	private static final int FONT_MIDDLE = 2;
	private static final int FONT_BIG = 3;

	/**
	 * Advert list loaded by checkAdData; onAdvertClicked reads its link at adIndex.
	 */
	private AdData adData;
	/**
	 * Position of the advert on show, kept in 0..adCount-1 by the modulo in onTick.
	 */
	private int adIndex;
	private int adCount;
	/**
	 * Time the current advert was shown; -1 means no cached advert is showing, which stops onTick
	 * from rotating.
	 */
	private long lastAdTime;
	/**
	 * Advert slot used by the ticker, fixed to 5 in initData.
	 */
	private int adSlot;
	private LinearLayout contentLayout;

	/**
	 * Articles start at the middle size.
	 */
	int fontSize = FONT_MIDDLE;
	PopupWindow fontPopup;
	private View fontView;
	private ImageButton[] fontButtons;
	/**
	 * Top of the visible window frame, set in onWindowFocusChanged and used as the popup's
	 * vertical offset.
	 */
	private int windowTop;

	/**
	 * Must run after initViews, because it dereferences titleBar and adView.
	 */
	private void initData() {
		request = new GridIconAdapter(this, 2, UiConstants.menuIcons2, UiConstants.menuTitles2);
		titleBar.setTitle(title);
		// The id 0x387 is the one onResponse checks; true is passed to sendRequest as
		// cacheToFirst.
		requestNewsPage(url, 0x387, true);
		// Reset before loadAd so onTick stays idle unless loadAd finds cached advert data and
		// stamps the time.
		lastAdTime = -1;
		adView.setAdReady(AppState.adReady);
		adView.setListener(NewsDetailInfo.this);
		adSlot = 5;
		loadAd(adSlot);
	}

	/**
	 * Looks up every view this screen uses; initData, showNews and the advert callbacks
	 * dereference these fields, so this must run first.
	 */
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.lp);
		titleText = (TextView) findViewById(R.id.news_title);
		webView = (MyWebVeiw) findViewById(R.id.myWeb);
		timeText = (TextView) findViewById(R.id.news_time);
		titleBar = (TitleView) findViewById(R.id.table_upbar);
		setParentView(findViewById(R.id.faterview));

		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webView.setWebViewClient(new NewsDetailWebClient(this));

		adView = (AdverView) findViewById(R.id.myAdvView);
	}

	/**
	 * Gives the button for the current size its "_down" image; any value other than FONT_SMALL or
	 * FONT_BIG marks the middle button. It then sizes the popup and shows it at the top right,
	 * 15dip from the edge, below the status offset plus windowTop.
	 */
	private void updateFontButtons() {
		if (fontSize == FONT_BIG) {
			fontButtons[0].setImageResource(R.drawable.font_small);
			fontButtons[1].setImageResource(R.drawable.font_middle);
			fontButtons[2].setImageResource(R.drawable.font_big_down);
		} else if (fontSize == FONT_SMALL) {
			fontButtons[0].setImageResource(R.drawable.font_small_down);
			fontButtons[1].setImageResource(R.drawable.font_middle);
			fontButtons[2].setImageResource(R.drawable.font_big);
		} else {
			fontButtons[0].setImageResource(R.drawable.font_small);
			fontButtons[1].setImageResource(R.drawable.font_middle_down);
			fontButtons[2].setImageResource(R.drawable.font_big);
		}

		fontPopup.setWidth((int) getResources().getDimension(R.dimen.dip180));
		fontPopup.setHeight((int) getResources()
				.getDimension(R.dimen.dip110));
		fontPopup.setFocusable(true);
		fontPopup.showAtLocation(getParentView(),
				Gravity.TOP | Gravity.RIGHT,
				(int) getResources().getDimension(R.dimen.dip15),
				AppState.statusOffset + windowTop);
		fontPopup.update();
	}

	/**
	 * Maps the trimmed column title to a page id for AppUtils.openPage. The first matching branch
	 * wins, and a title matching none opens 1015; for example "研报(个股)" opens 1124.
	 */
	private void sendColumnRequest(String title) {
		if (title.trim().equals("信息地雷(个股)")) {
			AppUtils.openPage("", 1123);
		} else if (title.trim().equals("公司新闻(个股)")) {
			AppUtils.openPage("", 1072);
		} else if (title.trim().equals("公司公告(个股)")) {
			AppUtils.openPage("", 1071);
		} else if (title.trim().equals("研报(个股)")) {
			AppUtils.openPage("", 1124);
		} else if (title.trim().equals(getResources().getString(R.string.ydqs))) {
			AppUtils.openPage("", 1113);
		} else if (title.trim().equals(getResources().getString(R.string.ydqs))) {
			AppUtils.openPage("", 1117);
		} else if (title.trim().equals(getResources().getString(R.string.txs))) {
			AppUtils.openPage("", 1114);
		} else if (title.trim().equals(getResources().getString(R.string.xwqd))) {
			AppUtils.openPage("", 1115);
		} else if (title.trim().equals(getResources().getString(R.string.zhgc))) {
			AppUtils.openPage("", 1118);
		} else if (title.trim().equals(getResources().getString(R.string.hjnc))) {
			AppUtils.openPage("", 1062);
		} else if (title.trim().equals(getResources().getString(R.string.xxpl))) {
			AppUtils.openPage("", 1119);
		} else if (title.trim().equals(getResources().getString(R.string.jrtt))) {
			AppUtils.openPage("", 1091);
		} else if (title.trim().equals(getResources().getString(R.string.gdxw))) {
			AppUtils.openPage("", 1116);
		} else if (title.trim().equals(getResources().getString(R.string.zwb))) {
			AppUtils.openPage("", 1093);
		} else if (title.trim().equals(getResources().getString(R.string.gsxw))) {
			AppUtils.openPage("", 1019);
		} else if (title.trim().equals(getResources().getString(R.string.xgfx))) {
			AppUtils.openPage("", 1095);
		} else if (title.trim().equals(getResources().getString(R.string.cjxw))) {
			AppUtils.openPage("", 1096);
		} else if (title.trim().equals(getResources().getString(R.string.gsgg))) {
			AppUtils.openPage("", 1097);
		} else if (title.trim().equals(getResources().getString(R.string.ssjp))) {
			AppUtils.openPage("", 1064);
		} else if (title.trim().equals(getResources().getString(R.string.hjnc))) {
			AppUtils.openPage("", 1062);
		} else if (title.trim().equals(getResources().getString(R.string.zjzb))) {
			AppUtils.openPage("", 1100);
		} else if (title.trim().equals(getResources().getString(R.string.gpsc))) {
			AppUtils.openPage("", 1101);
		} else if (title.trim().equals(getResources().getString(R.string.ggzx))) {
			AppUtils.openPage("", 1120);
		} else if (title.trim().equals(getResources().getString(R.string.spqh))) {
			AppUtils.openPage("", 1121);
		} else if (title.trim().equals(getResources().getString(R.string.otherMaket))) {
			AppUtils.openPage("", 1122);
		} else if (title.trim().equals(getResources().getString(R.string.jryw))) {
			AppUtils.openPage("", 1020);
		} else if (title.trim().equals(getResources().getString(R.string.yjbg))) {
			AppUtils.openPage("", 1022);
		} else if (title.trim().equals(getResources().getString(R.string.zxzx))) {
			AppUtils.openPage("", 1016);
		} else if (title.trim().equals(getResources().getString(R.string.rmxw))) {
			AppUtils.openPage("", 1017);
		} else if (title.trim().equals(getResources().getString(R.string.jrgg))) {
			AppUtils.openPage("", 1018);
		} else if (title.trim().equals(getResources().getString(R.string.chjy))) {
			AppUtils.openPage("", 1021);
		} else if (title.trim().equals(getResources().getString(R.string.yzbw))) {
			AppUtils.openPage("", 1023);
		} else if (title.trim().equals(getResources().getString(R.string.ggdl))) {
			AppUtils.openPage("", 1071);
		} else if (title.trim().equals(getResources().getString(R.string.ggxw))) {
			AppUtils.openPage("", 1072);
		} else if (title.trim().equals(getResources().getString(R.string.ggyb))) {
			AppUtils.openPage("", 1124);
		} else if (title.trim().equals(getResources().getString(R.string.gggg))) {
			AppUtils.openPage("", 1071);
		} else {
			AppUtils.openPage("", 1015);
		}
	}

	/**
	 * Returns true only when DiskCache holds JSON for the slot and its version equals the
	 * configured version for that slot. adData and adCount are loaded as a side effect even when
	 * the versions differ.
	 */
	private boolean checkAdData(int slot) {
		boolean ret = false;
		boolean hasJson = DiskCache.hasJson(slot, this);
		ret = hasJson;
		if (hasJson) {
			adData = DiskCache.loadJson(slot, this);
			adCount = adData.getCount();
			AdConfig config = AppState.adConfigs.get(slot);
			if (adData != null && config != null) {
				if (config.getVersion() != adData.getVersion()) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void onCreate() {
		// Set before any request, because requestNewsPage passes requestType into each
		// NetworkRequest.
		requestType = 2617;
		setContentView(R.layout.layout_news_details);
		Bundle bundle = getIntent().getExtras();// 获取传递值
		if (bundle != null) {
			url = bundle.getString("url");
			title = bundle.getString("title");
		}
		// A missing or blank title falls back to the xwzx string, so the column lookup and the
		// title bar always get text.
		if (title == null || "".equals(title.trim())) {
			title = getResources().getString(R.string.xwzx);
		}
		sendColumnRequest(title.trim());
		// Views must exist before the popup and initData use them.
		initViews();
		initFontPopup();
		initData();

	}

	/**
	 * Rotates only when a cached advert is showing, there are at least two, and the view is idle.
	 * For example, with lastAdTime 1000, now 4500, adCount 3 and adIndex 2, the index wraps to 0
	 * and loadAd shows the first advert.
	 */
	@Override
	public void onTick() {
		if (lastAdTime != -1 && adCount >= 2 && !adView.isBusy()) {
			long now = System.currentTimeMillis();
			if (now - lastAdTime > 3000) {
				adIndex++;
				adIndex %= adCount;
				loadAd(adSlot);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect rect = new Rect();
		// The frame's top edge is where the popup is placed, so the popup sits below any system
		// bar.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		windowTop = rect.top;
	}

	@Override
	public void onScreenPause() {
	}

	public void initFontPopup() { // 初始化字体大小弹出框布局

		fontView = LayoutInflater.from(this).inflate(
				R.layout.news_pop_fontset, null);
		fontPopup = new PopupWindow(fontView);

		// PopupWindow relies on a background drawable to handle outside touches and back-key
		// dismissal; here the drawable is fully transparent.
		fontPopup.setBackgroundDrawable(new ColorDrawable(0));

		fontButtons = new ImageButton[3];
		fontButtons[0] = (ImageButton) fontView
				.findViewById(R.id.btn_font_small);
		fontButtons[1] = (ImageButton) fontView
				.findViewById(R.id.btn_font_middle);
		fontButtons[2] = (ImageButton) fontView.findViewById(R.id.btn_font_big);
		// One listener instance is shared by all three size buttons.
		FontSizeClickListener fontListener = new FontSizeClickListener(this);
		for (int i = 0; i < fontButtons.length; i++) {
			fontButtons[i].setOnClickListener(fontListener);
		}
	}

	/**
	 * Sets the banner height to 78/480 of the screen width, so a 720 px screen gives 117 px. It
	 * then gives the content a bottom margin equal to the advert view's height so the banner does
	 * not cover the article.
	 */
	@Override
	public void onAdvertFinished() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = (int) (AppState.screenWidth * 78 / 480f);
			adView.setLayoutParams(layoutParams);
		}
		if (contentLayout != null && adView != null) {
			RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			contentParams.setMargins(0, 0, 0, adView.getHeight());
			contentLayout.setLayoutParams(contentParams);
		}

	}

	/**
	 * Lays out the menu across the screen width, two menu rows high plus one pixel; density 1.5
	 * with a row height of 50 gives 151.
	 */
	@Override
	public void refreshData() {
		layoutWindow(AppState.screenWidth,
				(int) (2 * AppState.density * AppState.menuRowHeight) + 1,
				request);
		super.refreshData(); // 调用刷新数据
	}

	@Override
	public void createMenu(Menu menu) {
	}

	/**
	 * The HTML is built for the current fontSize, and it is loaded with no base URL, encoded as
	 * UTF-8.
	 */
	public void showNews(NewsItem2 newsItem2) {
		this.newsItem = newsItem2;
		titleText.setText(newsItem2.getTitle());
		timeText.setText(newsItem2.getTime());
		webView.loadDataWithBaseURL(null, newsItem2.getContent(fontSize),
				"text/html", "utf-8", null);
	}

	@Override
	public void onError(Exception e) {

	}

	public void requestNewsPage(String url, int id, boolean cacheToFirst) { // 请求新闻数据
		// Five characters is the shortest address accepted; anything shorter, or null, is silently
		// dropped.
		if (url != null && url.length() >= 5) {
			NetworkRequest request = new NetworkRequest(url, id, requestType);
			sendRequest(request, cacheToFirst);
		}
	}

	/**
	 * Every branch except 5 closes the window with code 1000 before opening its screen. Branch 5
	 * does both only if checkPermission(1) passes, and indices outside 0..7 do nothing.
	 */
	@Override
	public void onTabSelected(int tabIndex) {
		switch (tabIndex) {
		case 0:
			this.closeWindow(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			this.openScreen(StockListScreen.class, bundle);
			break;
		case 1:
			AppState.hasLevel2 = false;
			// Level-2 comes from bit 13 of limits. It is reset to false first so that a
			// cleared bit also clears it.
			if ((AppState.limits >>> 13 & 1) == 1)
				AppState.hasLevel2 = true;
			// true, false; // 仅level1
			// false, true; // 仅level2
			// true, true; // 同时有
			// false, false; // 均没有
			Bundle bundle1 = new Bundle();
			// Picks the screen from the VIP/Level-2 combination: both give 1001, only Level-2
			// gives 1003, only VIP gives 1004, and neither gives 1002.
			if (AppState.isVip == 1 && AppState.hasLevel2)
				bundle1.putInt("screenId", 1001);
			else if (AppState.isVip != 1 && AppState.hasLevel2)
				bundle1.putInt("screenId", 1003);
			else if (AppState.isVip == 1 && !AppState.hasLevel2)
				bundle1.putInt("screenId", 1004);
			else
				bundle1.putInt("screenId", 1002);
			// Closes this window only after the screen id has been chosen.
			this.closeWindow(1000);
			this.openScreen(DecisionSystem.class, bundle1);
			break;
		case 2:
			this.closeWindow(1000);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("screenId", 4052);
			this.openScreen(FiveMinuteListScreen.class, bundle3);
			break;
		case 3:
			this.closeWindow(1000);
			Bundle bundle4 = new Bundle();
			bundle4.putInt("screenId", 4100);
			bundle4.putInt("datakey", 3001);
			openScreen(MyFutruesScreen.class, bundle4);
			break;
		case 4:
			this.closeWindow(1000);
			Bundle bundle5 = new Bundle();
			bundle5.putInt("screenId", 2601);
			bundle5.putBoolean("isStock", true);
			this.openScreen(FundListScreen.class, bundle5);
			break;
		case 5:
			if (AppUtils.checkPermission(1, this)) {
				closeWindow(1000);
				Bundle bundle14 = new Bundle();
				bundle14.putInt("screenId", 20109);
				openScreen(WorldMarketScreen.class, bundle14);
			}
			break;
		case 6:
			this.closeWindow(1000);
			this.openScreen(HKMarketScreen.class);
			break;

		case 7:
			this.closeWindow(1000);
			Bundle bundle3_1 = new Bundle();
			bundle3_1.putInt("screenId", 20013);
			this.openScreen(BondScreen.class, bundle3_1);
			break;

		}
	}

	/**
	 * Marks adverts ready app-wide, records page 1112, and clears the content's bottom margin that
	 * onAdvertFinished set.
	 */
	@Override
	public void onAdvertChanged() {
		AppState.adReady = true;
		AppUtils.openPage("", 1112);

		if (contentLayout != null && adView != null) {
			RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			contentParams.setMargins(0, 0, 0, 0);
			contentLayout.setLayoutParams(contentParams);
		}
	}

	@Override
	public void onAdvertClicked(View v) {
		// Opens the link of the advert on show, found by adIndex.
		if (adData != null) {
			DiskCache.openUrl(adData.getLink(adIndex), this);
		}
	}

	@Override
	public void onResponse(NetworkResponse response) {
		// Only replies with id 0x387 are handled; any others are ignored.
		if (response != null) {
			int requestid = response.getRequestId();
			if (requestid == 0x387) { // 解析数据
				byte[] data = response.getData();
				try {
					NewsItem2 newsItem = new NewsItem2();
					// The body must be a UTF-8 JSON array. Only its first object is parsed, and
					// any parse failure is printed while the screen keeps its previous content.
					String strjson = new String(data, "UTF-8");
					JSONArray json = new JSONArray(strjson);
					JSONObject obj = json.getJSONObject(0);
					newsItem.parseJson(obj);
					showNews(newsItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Loads the advert for the slot given, not necessarily adSlot.
	 */
	@Override
	public void onPageChanged(int slot) {
		super.onPageChanged(slot);
		loadAd(slot);
	}

	@Override
	public void onSizeChanged(int slot) {
		super.onSizeChanged(slot);
		// Slot 2 opens the font-size popup.
		if (slot == 2) {
			updateFontButtons();
		}
	}

	@Override
	public void onIdle(int slot) {
	}

	/**
	 * Does nothing while the advert view is busy. With valid cached data, it stamps lastAdTime,
	 * starts the view if needed and shows the bitmap at adIndex. Otherwise it sets lastAdTime to
	 * -1 to halt rotation and asks AdvLoadServer for the configured URL and version, if both the
	 * service and the config exist.
	 */
	public void loadAd(int position) {
		if (adView.isBusy()) {
			return;
		}

		boolean hasAdData = checkAdData(position);
		if (hasAdData) {
			lastAdTime = System.currentTimeMillis();
			if (!adView.isShowing()) {
				adView.startShowing();
			}
			Bitmap nextBitmap = DiskCache.loadImage(position, adIndex, this);
			adView.setAdData(nextBitmap);
		} else {
			lastAdTime = -1;
			AdConfig config = AppState.adConfigs.get(position);
			AdvLoadServer service = AdvLoadServer.getInstance();
			if (service != null && config != null) {
				service.requestAd(config.getUrl(), config.getVersion(), position);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases the advert view before the base class tears down the screen.
		if (adView != null) {
			adView.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key rebuilds the menu layout and is consumed.
		case KeyEvent.KEYCODE_MENU:
			this.refreshData();
			return true;
		case KeyEvent.KEYCODE_BACK:
			// The back key lands here. On the last open screen it shows dialog 0
			// instead of finishing.
			if (AppState.screenStack.size() <= 1) {
				showDialog(0);
			} else
				finish();
			break;
		}
		// Keys not handled here, and the back key after its handling, report false.
		return false;
	}
}
