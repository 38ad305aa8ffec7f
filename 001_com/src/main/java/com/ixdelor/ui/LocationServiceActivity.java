/*
 * Hosts a Baidu MapView for looking up service branches, nearby places and featured-shop details,
 * and for planning routes between two points. Node and nearby queries go out as HTTP GETs through
 * HttpRequestTask or background tasks on the shared wait dialog; handler and listener objects then
 * feed the returned JSON back into parseNodeInfo or showShopDetail, which build popup views. Each
 * view shown is pushed onto a per-key Stack in stacksByKey ("nodeSearch" or "specialShop"), so
 * goBack can step back through them. onCreate must run first: it creates both stacks, the map
 * manager in app.sdkClient, mapView, mapSearch, bubbleView and the two result overlays, which the
 * other methods use without null checks. onPause and onResume stop and restart the map manager.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.ixdelor.IxdelorApplication;
import com.ixdelor.BaiduMapGeneralListener;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.BranchBean;
import com.ixdelor.model.KeyValue;
import com.ixdelor.model.ViewContainer;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.location.MapLocationOverlay;
import com.ixdelor.location.PoiItemizedOverlay;
import com.ixdelor.net.HttpRequestTask;
import com.ixdelor.download.BaiduMapManager;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.download.DisplayUtil;
import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.adapter.SimpleItemAdapter;
import com.ixdelor.ui.specialwidget.MostPopShopGallery;
import com.ixdelor.ui.specialwidget.MyCityChoose;
import com.ixdelor.ui.specialwidget.MyIXListView;
import com.ixdelor.ui.specialwidget.MyIXListView.IXListViewListener;
import com.ixdelor.ui.specialwidget.MySelect;
import com.ixdelor.ui.specialwidget.WheelView;
import com.ixdelor.ui.views.LPBottomBar;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName LocationServiceActivity
 * @Description 百度地图相关功能，选择城市，获取网点信息、自助网点查询等
 */
public class LocationServiceActivity extends BOCMyMapViewActivity implements IXListViewListener {

	private static int defaultRequestCode=  0;
	MostPopShopGallery shopGallery;
	AutoCompleteTextView searchInput;

	String searchKeyword;
	MyIXListView resultListView;
	SimpleItemAdapter resultAdapter;
	MySelect selectorWidget;
	LinearLayout popupLayout;
	Map<String, KeyValue> nodeMap;
	MyCityChoose cityChooser;
	LinearLayout mapContainer;
	private Button leftNavButton, rightNavButton;
	private LPBottomBar bottomBar;
	private RelativeLayout contentLayout;
	String extraString;
	LinearLayout mapOverlayLayout;
	Button actionButton;
	LinearLayout detailLayout;
	Handler delayedHandler;
	/**
	 * Busy flag; cleared only through the static resetLoading accessor below.
	 */
	boolean isLoading;
	String[] aroundNames;
	String[] popupItems;
	Drawable defaultIcon;
	Drawable markerIcon;
	ImageView upArrow, downArrow;
	PopupWindow wheelPopup;
	View wheelView;
	/**
	 * wheelIndex is the item the first (type) wheel starts on each time showNodeSearchMap rebuilds
	 * the wheels.
	 */
	int wheelIndex, selectedIndex3;
	RelativeLayout rootContainer;
	private Handler uiHandler;
	int screenWidth;
	private int screenHeight;
	private TextView titleView;
	LocationHelper iconCache;
	/**
	 * Both overlays are built in onCreate with markerIcon, and searchAllNodes empties both before
	 * a fresh query.
	 */
	MapLocationOverlay nodeResults, shopResults;
	public PopupWindow dropdownPopup;
	LinearLayout infoLayout;
	public View bubbleView;
	/**
	 * Only loadingDialog gets a cancel listener; the other three are plain spinners that cannot be
	 * dismissed by touching outside.
	 */
	ProgressDialog loadingDialog, cityDialog, nodeDialog, planDialog;
	public int zoomLevel = 0;
	public int searchType = 0;
	public TreeMap<String, String> sortedParams;
	public String[] areaNames;
	public String[] districtNames;
	/**
	 * Destination of searchRoute, in decimal degrees; 0 until something assigns it.
	 */
	public double endLon = 0;
	public double endLat = 0;
	public String selectedName;
	public int counter = 0;
	public int mode = 0;
	boolean initialized = false;

	public boolean pendingRefresh = false;
	public String selectedNode = null;
	public boolean searchFlag = false;
	IxdelorApplication app = null;
	AppContext dataManager = null;
	public MapView mapView = null;

	MapController mapController = null;
	MKSearch mapSearch = null;

	double pointLon = 0D;
	double pointLat = 0D;

	/**
	 * Origin used by searchRoute and the target of animateToStart, in decimal degrees.
	 */
	double startLon = 0D;
	double startLat = 0D;

	double pinLon = 0D;
	double pinLat = 0D;
	double originLon = 0D;
	double originLat = 0D;
	String pendingQuery = null;

	/**
	 * Selects which stack pushViewToStack and goBack work on; it must be one of the two keys put
	 * into stacksByKey in onCreate, otherwise get returns null and a push fails with a
	 * NullPointerException.
	 */
	String currentStackKey = "nodeSearch";
	private HashMap<String, Stack<ViewContainer>> stacksByKey = new HashMap<String, Stack<ViewContainer>>();

	/**
	 * These three click listeners are attached in showNodeSearchMap to the up arrow, the down
	 * arrow and the action button of the node panel.
	 */
	View.OnClickListener upClickListener = new LocateClickListener(this);

	View.OnClickListener downClickListener = new LocationSearchClickListener(this);
	private View.OnClickListener bubbleClickListener = new SearchClickListener(this);

	Handler nodeHandler = new PlanDialogHandler(this);

	Handler shopHandler = new StateHandler(this);
	Handler mainHandler = new ResultHandler(this);
	public Handler callbackHandler = new BranchListHandler(this);
	/**
	 * Handed to mapSearch.init in onCreate, so it receives the results of the driving, transit and
	 * walking searches started in searchRoute.
	 */
	private MKSearchListener searchListener = new NodeRouteSearchListener(this);

	int pageIndex = 0;
	int sectionIndex = 0;
	int slotIndex = 0;
	int rowIndex = 0;
	/**
	 * Cleared by showNodeSearchMap once the node panel has been built.
	 */
	boolean firstLoad = true;
	View.OnClickListener actionClickListener = new ToggleClickListener(
			this);

	static void resetLoading(LocationServiceActivity activity) {
		activity.isLoading = false;
	}

	/**
	 * Passes a null fallback, so if the JSON cannot be parsed before its "coord" field is read,
	 * the caller gets null back.
	 */
	static String showNodeInfo(LocationServiceActivity activity, String nodeInfo) {
		return activity.parseNodeInfo(nodeInfo, null);
	}

	/**
	 * 解析网点信息
	 *
	 * @param nodeInfo
	 * @param nodeCoord
	 * @return coord 网点经纬度
	 */
	private String parseNodeInfo(String nodeInfo, String nodeCoord) {
		// coord starts as the caller's fallback and changes only once "coord" is read; getString
		// throws JSONException for a missing key, so a missing name, address, phone, businessTime
		// or coord abandons the popup entirely, and nothing is shown or pushed.
		JSONObject nodeJson = null;
		String coord = nodeCoord;
		try {
			nodeJson = new JSONObject(nodeInfo);
			String shopTitle = nodeJson.getString("name");
			String address = nodeJson.getString("address");
			final String nodeTelephone = nodeJson.getString("phone");
			String businessTime = nodeJson.getString("businessTime");
			coord = nodeJson.getString("coord");

			// 填充弹出窗口网点信息
			View locationInfoView = getLayoutInflater().inflate(R.layout.location_info_popup, null);
			TextView shopNameTxt = (TextView) locationInfoView.findViewById(R.id.shopName);
			shopNameTxt.getPaint().setFakeBoldText(true);
			shopNameTxt.setText(getString(R.string.ixdelorShopName2) + shopTitle);
			TextView shopAddrTxt = (TextView) locationInfoView.findViewById(R.id.shopAddress);
			shopAddrTxt.setText(getString(R.string.ixdelorShopAddress2) + address);
			ImageView phoneOutImgBtn = (ImageView) locationInfoView.findViewById(R.id.callIxdelorPhone);
			phoneOutImgBtn.setOnClickListener(new LocationConfirmClickListener(this));
			TextView shopTelephoneTxt = (TextView) locationInfoView.findViewById(R.id.shopTelephone);
			shopTelephoneTxt.setText(getString(R.string.ixdelorShopTelephone2) + nodeTelephone);
			ImageView phoneinImgBtn = (ImageView) locationInfoView.findViewById(R.id.callIxdelorIn);
			phoneinImgBtn.setOnClickListener(new AddressClickListener(this, nodeTelephone));

			TextView shopTimeTxt = (TextView) locationInfoView.findViewById(R.id.shopTime);
			shopTimeTxt.setText(getString(R.string.ixdelorShopTime2) + businessTime);
			final Button bookBtn = (Button) locationInfoView.findViewById(R.id.appoint_button);
			LinearLayout appointLN = (LinearLayout) locationInfoView.findViewById(R.id.appoint_ln);
			// Only a node carrying "action" shows the booking section; then branchNo, the four
			// am/pm times, systime and queue are all required too, and one missing key aborts the
			// whole popup.
			if (nodeJson.has("action")) {

				appointLN.setVisibility(View.VISIBLE);
				final String action = nodeJson.getString("action");
				final String branchNo = nodeJson.getString("branchNo");
				final String ambegin = nodeJson.getString("ambegin");
				final String amend = nodeJson.getString("amend");
				final String pmbegin = nodeJson.getString("pmbegin");
				final String pmend = nodeJson.getString("pmend");
				final String systime = nodeJson.getString("systime");
				final String queue = nodeJson.getString("queue");
				// "queue" holds JSON array text inside a string field, so it is parsed a second
				// time here.
				final JSONArray queueArr = new JSONArray(queue);
				LinearLayout syncLN = (LinearLayout) locationInfoView.findViewById(R.id.sync_ln);
				TextView nodataTV = (TextView) locationInfoView.findViewById(R.id.no_sync);
				// An empty queue array hides the queue rows and shows the no-data label instead.
				if (queueArr.length() > 0) {
					syncLN.setVisibility(View.VISIBLE);
					nodataTV.setVisibility(View.GONE);
					final TextView branchBusinessTxt = (TextView) locationInfoView.findViewById(R.id.branchBusiness);
					branchBusinessTxt.getPaint().setFakeBoldText(true);
					final TextView systemTimeTxt = (TextView) locationInfoView.findViewById(R.id.systemTime);
					systemTimeTxt.setText(systime);
					final TextView positionTxt = (TextView) locationInfoView.findViewById(R.id.position);
					positionTxt.getPaint().setFakeBoldText(true);
					final TextView usingTxt = (TextView) locationInfoView.findViewById(R.id.using);
					usingTxt.getPaint().setFakeBoldText(true);
					final LinearLayout showLN = (LinearLayout) locationInfoView.findViewById(R.id.show_ln);

					// Each queue entry adds one horizontal row (name in a 100dp-wide column, then
					// its size) followed by a 1px divider, so n entries add 2n children to showLN.
					for (int i = 0; i < queueArr.length(); i++) {
						JSONObject syncObj = (JSONObject) queueArr.get(i);
						String queueName = syncObj.getString("queuename");
						String queueSize = syncObj.getString("queuesize");

						LinearLayout ln = new LinearLayout(this);
						LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						// Margins are given in dp and converted to pixels through DisplayUtil, so
						// the spacing scales with screen density.
						int margin = DisplayUtil.dipToPx(this, 7.0F);
						params.leftMargin = margin;
						params.topMargin = margin;
						params.rightMargin = margin;
						params.bottomMargin = margin;
						ln.setLayoutParams(params);
						ln.setOrientation(LinearLayout.HORIZONTAL);
						TextView businessName = new TextView(this);

						int nameWidth = DisplayUtil.dipToPx(this, 100.0F);

						LayoutParams p = new LinearLayout.LayoutParams(nameWidth, LayoutParams.WRAP_CONTENT);
						businessName.setLayoutParams(p);
						businessName.setText(queueName);

						businessName.setTextColor(Color.rgb(127, 157, 227));
						ln.addView(businessName);

						TextView position = new TextView(this);
						p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						position.setLayoutParams(p);
						position.setText(queueSize);
						position.setTextColor(Color.rgb(127, 157, 227));
						ln.addView(position);
						showLN.addView(ln);
						View line = new View(this);
						line.setBackgroundResource(R.drawable.divider_line);
						line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
						showLN.addView(line);
					}

				} else {
					syncLN.setVisibility(View.GONE);
					nodataTV.setVisibility(View.VISIBLE);
					nodataTV.getPaint().setFakeBoldText(true);
				}

				// The booking listener captures all of the parsed fields at this point, so it does
				// not need to read the JSON again later.
				bookBtn.setOnClickListener(new BranchBooking(this, branchNo, shopTitle, address, nodeTelephone, businessTime, ambegin, amend, pmbegin, pmend, coord, action));
			} else {
				appointLN.setVisibility(View.GONE);
			}
			// The view change is posted through runOnUiThread so that it runs on the UI thread
			// whatever thread calls this; the push below happens at once on the caller's thread.
			runOnUiThread(new LocationViewUpdater(this, locationInfoView));
			// 记录当前视图，便于返回时恢复
			pushViewToStack(locationInfoView, currentStackKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coord;
	}

	/**
	 * 记录当前视图，便于返回时恢复
	 * @param view
	 * @param stackKey
	 */
	void pushViewToStack(View view, String stackKey) {
		// Wraps the single view in its own one-element list so that goBack can later pop exactly
		// one screen.
		ViewContainer viewContainer = new ViewContainer();
		List<View> views = new ArrayList<View>();
		views.add(view);
		viewContainer.setViews(views);
		viewContainer.lock();
		viewContainer.enable();
		viewContainer.clearHandler();
		// Throws NullPointerException when stackKey was never registered in onCreate.
		this.stacksByKey.get(stackKey).push(viewContainer);
	}

	static void pushView(LocationServiceActivity activity, View view, String stackKey) {
		activity.pushViewToStack(view, stackKey);
	}

	static void searchNodesByUrl(LocationServiceActivity activity, String url, boolean updateSelected, boolean centerOnResult) {
		activity.searchNodes(null, url, updateSelected, centerOnResult);
	}

	// 清空已有结果后按全部地址重新查询网点
	static void searchAllNodes(LocationServiceActivity activity, HashMap hashMap) {
		// Sends the same what code (1001) to mainHandler that searchRoute sends before it starts a
		// search.
		Message message = new Message();
		message.what = 1001;
		activity.mainHandler.sendMessage(message);
		// Both overlays are emptied first, so results from the new requests are not mixed with
		// markers from an earlier query.
		activity.nodeResults.items.clear();
		activity.shopResults.items.clear();
		// Fires one asynchronous GET per entry in dataManager.searchUrls, all sharing the same
		// hashMap, so three URLs give three requests in flight at once; an empty list sends none
		// but still clears the overlays.
		for (int i = 0; i < activity.dataManager.searchUrls.size(); i++) {
			activity.searchType = 2;
			activity.searchNodes(hashMap, activity.dataManager.searchUrls.get(i), false, true);
		}
	}

	static void updateLoadingState(LocationServiceActivity activity, boolean centerOnResult, boolean isNodeSearch) {
		activity.setLoadingState(centerOnResult, isNodeSearch);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more states and sets the refresh-time label to
	 * "刚刚".
	 */
	static void stopListLoading(MyIXListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	// 查询网点
	final void searchNodes(final HashMap<Integer, BranchBean> hashMap, final String url, final boolean updateSelected, final boolean centerOnResult) {
		// Returns at once; the response is handled later by ResponseHandler with the two flags and
		// the map (null when called through searchNodesByUrl).
		ResponseHandler callbackHandler = new ResponseHandler(this, centerOnResult, updateSelected, hashMap);
		HttpRequestTask httpRequestTask = new HttpRequestTask(callbackHandler);
		httpRequestTask.get(url);

	}

	/**
	 * 设置相关的mask
	 * @param centerOnResult
	 * @param isNodeSearch
	 */
	void setLoadingState(final boolean centerOnResult, final boolean isNodeSearch) {

		// The mask change is wrapped in a runnable and run on the UI thread, so background
		// callbacks can call this too.
		Runnable uiRunnable = new DeferredRunnable(this, centerOnResult, isNodeSearch);
		runOnUiThread(uiRunnable);
	}

	static String showShopInfo(LocationServiceActivity activity, String shopJsonText) {
		return activity.showShopDetail(shopJsonText, null);
	}

	// 从底部弹出类型选择滚轮
	static void showWheelPopup(LocationServiceActivity activity) {
		// Needs wheelView, which only showNodeSearchMap builds; before that call the popup would
		// have no content. The popup is focusable and spans the full screen width.
		activity.wheelPopup = new PopupWindow(activity.wheelView, activity.screenWidth, LayoutParams.WRAP_CONTENT, true);
		// PopupWindow closes on an outside touch or the back key only when it has a background
		// drawable, so an empty BitmapDrawable is set.
		activity.wheelPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.wheelPopup.setAnimationStyle(R.style.PopupAnimation);
		int offsetY = DisplayUtil.dipToPx(activity, 0.0F);
		activity.wheelPopup.showAtLocation(activity.mapContainer, Gravity.BOTTOM, 0, offsetY);
		activity.wheelPopup.update();
	}

	/**
	 * urlPath is null when reached through queryNode and AppConfig2.gisSearchBesidePath when
	 * reached through showPopupList; the work runs as a foreground task on the shared wait dialog.
	 */
	final void queryNodeAsync(final String nodeType, final String urlPath) {
		// urlPath may be null, as queryNode passes it.
		dataManager.waitDialog.addFgTask(this, null, 0, 0, 0, new NearbySearchTask(this, urlPath, nodeType));
	}

	/**
	 * 显示特色商圈
	 * @param shopJsonText
	 * @param fallbackCoord
	 */
	final String showShopDetail(final String shopJsonText, final String fallbackCoord) {
		// As in parseNodeInfo, the returned coordinate starts as the fallback, and every getString
		// below throws on a missing key, which abandons the whole detail view.
		JSONObject shopJson;

		String shopName;
		String shopAddress;
		String shopPhone;

		String shopIntroduce;
		String shopFfers;
		String shopTraffic;
		String shopPark;
		String shopArea;
		String shopCoord = fallbackCoord;
		try {
			String[] offerInfos = null;
			String[] offerEndTimes = null;
			shopJson = new JSONObject(shopJsonText);
			JSONArray shopImages = shopJson.getJSONArray("aroundShopImageUrls");
			String[] images = new String[shopImages.length()];
			ArrayList<String> imagesLists = new ArrayList<String>();

			// Collects every image URL into imagesLists, which later seeds the shop gallery.
			for (int i = 0; i < shopImages.length(); i++) {
				JSONObject imageJson = shopImages.getJSONObject(i);
				String imageUrl = imageJson.getString("aroundShopImageUrl");
				images[i] = imageUrl;
				imagesLists.add(images[i]);
			}
			shopName = shopJson.getString("merchantTitle");
			shopAddress = shopJson.getString("merchantAddress");
			shopPhone = shopJson.getString("merchantPhone");
			shopCoord = shopJson.getString("merchantCoord");
			// 显示商圈优惠
			JSONArray infoArray = new JSONArray(shopJson.getString("info"));
			if (infoArray.length() > 0) {
				offerInfos = new String[infoArray.length()];
				offerEndTimes = new String[infoArray.length()];
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject shopObj = (JSONObject) infoArray.get(i);
					offerInfos[i] = shopObj.getString("favorableInfo");
					offerEndTimes[i] = shopObj.getString("favorableEndTime");
				}

			}
			shopIntroduce = shopJson.getString("merchantIntroduce");
			shopFfers = shopJson.getString("merchantSpecial");
			shopArea = shopJson.getString("merchantRegion");
			shopTraffic = shopJson.getString("merchantTraffic");
			shopPark = shopJson.getString("merchantParking");

			// 显示商圈商户详情
			View window = getLayoutInflater().inflate(R.layout.most_popular_shop_mapframe, null);
			shopGallery = (MostPopShopGallery) window.findViewById(R.id.shopGallery);

			// 显示位置图片
			runOnUiThread(new LayoutInitRunnable(this, imagesLists));

			TextView shopNameTxt = (TextView) window.findViewById(R.id.local_shopName);
			shopNameTxt.setText(shopName);
			TextView shopAddressTxt = (TextView) window.findViewById(R.id.local_shopAddress);
			shopAddressTxt.setText(getString(R.string.ixdelorShopAddress3) + shopAddress);
			ImageView arroundLocationImg = (ImageView) window.findViewById(R.id.arroundLocationImg);
			// The four image buttons each get their own listener bound to this activity.
			arroundLocationImg.setOnClickListener(new LocateClickListener2(this));
			ImageView arrivedHereImg = (ImageView) window.findViewById(R.id.arrivedHereImg);
			arrivedHereImg.setOnClickListener(new ModeOneClickListener(this));
			ImageView goAwayImg = (ImageView) window.findViewById(R.id.goAwayImg);
			goAwayImg.setOnClickListener(new ModeTwoClickListener(this));
			ImageView pinFindImg = (ImageView) window.findViewById(R.id.pinFindImg);
			pinFindImg.setOnClickListener(new ModeThreeClickListener(this));

			TextView shopPhoneTxt = (TextView) window.findViewById(R.id.shopPhone);
			shopPhoneTxt.setText(getString(R.string.ixdelorShopTelephone3) + shopPhone);
			if (null != offerInfos) {

				LinearLayout preLN = (LinearLayout) window.findViewById(R.id.pre_asc_ln);
				// Each offer becomes a vertical block: the offer text, a 1px divider, then the
				// valid-until label followed by the end time; these margins are raw pixels, not
				// dp.
				for (int i = 0; i < offerInfos.length; i++) {
					String offerInfo = offerInfos[i];
					String offerEndTime = offerEndTimes[i];

					LinearLayout ln = new LinearLayout(this);
					LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.leftMargin = 10;
					params.rightMargin = 10;
					params.bottomMargin = 10;
					ln.setLayoutParams(params);
					ln.setOrientation(LinearLayout.VERTICAL);
					TextView businessName = new TextView(this);

					LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					p.bottomMargin = 7;
					businessName.setLayoutParams(p);
					businessName.setText(offerInfo);

					businessName.setTextColor(Color.rgb(127, 157, 227));
					ln.addView(businessName);
					View line = new View(this);
					line.setBackgroundResource(R.drawable.divider_line);
					line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
					ln.addView(line);

					TextView position = new TextView(this);
					p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					p.topMargin = 7;
					position.setLayoutParams(p);
					String endTimeLabel = getString(R.string.local_validate_over_time);
					position.setText(endTimeLabel + offerEndTime);
					position.setTextColor(Color.rgb(127, 157, 227));
					ln.addView(position);
					preLN.addView(ln);

				}
			}
			TextView shopIntroduceTxt = (TextView) window.findViewById(R.id.shopIntroduce);
			shopIntroduceTxt.setText(shopIntroduce);
			TextView shopFfersTxt = (TextView) window.findViewById(R.id.shopFfers);
			shopFfersTxt.setText(shopFfers);
			TextView shopAreaTxt = (TextView) window.findViewById(R.id.shopArea);
			shopAreaTxt.setText(shopArea);
			TextView shopTrafficTxt = (TextView) window.findViewById(R.id.shopTraffic);
			shopTrafficTxt.setText(shopTraffic);
			TextView shopParkTxt = (TextView) window.findViewById(R.id.shopPark);
			shopParkTxt.setText(shopPark);

			// 显示网点详情
			runOnUiThread(new ReplaceViewRunnable(this, window));
			// 记录当前视图，便于返回时恢复
			pushViewToStack(window, currentStackKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopCoord;

	}

	// 按方式查询路线：1 驾车，2 公交，3 步行
	static void searchRoute(LocationServiceActivity activity, int routeType) {
		// The reset below clears the map's overlays before any search starts, so an earlier route
		// or markers never stay on screen under the new result.
		Message message = new Message();
		message.what = 1001;
		activity.mainHandler.sendMessage(message);
		activity.resetMapView();
		// A routeType other than 1, 2 or 3 still sends the message and resets the map, but starts
		// no search.
		switch (routeType) {
			case 1: {
				double endLat = activity.endLat;
				double endLon = activity.endLon;
				MKPlanNode startNode = new MKPlanNode();
				// Baidu GeoPoint takes integer microdegrees: a latitude of 31.2304 becomes
				// 31230400, and the cast drops any digits past the sixth decimal place.
				startNode.pt = new GeoPoint((int) (activity.startLat * 1E6), (int) (activity.startLon * 1E6));
				MKPlanNode endNode = new MKPlanNode();
				endNode.pt = new GeoPoint((int) (endLat * 1E6), (int) (endLon * 1E6));
				activity.mapSearch.setDrivingPolicy(0);
				// Results arrive asynchronously through searchListener, not as a return value.
				activity.mapSearch.drivingSearch(null, startNode, null, endNode);
				break;
			}
			case 2: {
				double endLat = activity.endLat;
				double endLon = activity.endLon;
				MKPlanNode startNode = new MKPlanNode();
				startNode.pt = new GeoPoint((int) (activity.startLat * 1E6), (int) (activity.startLon * 1E6));
				MKPlanNode endNode = new MKPlanNode();
				endNode.pt = new GeoPoint((int) (endLat * 1E6), (int) (endLon * 1E6));
				// Transit search also takes a city name; here it is the fixed string "上海".
				activity.mapSearch.setTransitPolicy(3);
				activity.mapSearch.transitSearch("上海", startNode, endNode);
				break;
			}
			case 3: {
				double endLat = activity.endLat;
				double endLon = activity.endLon;
				MKPlanNode startNode = new MKPlanNode();
				startNode.pt = new GeoPoint((int) (activity.startLat * 1E6), (int) (activity.startLon * 1E6));
				MKPlanNode endNode = new MKPlanNode();
				endNode.pt = new GeoPoint((int) (endLat * 1E6), (int) (endLon * 1E6));
				activity.mapSearch.setDrivingPolicy(0);
				activity.mapSearch.walkingSearch(null, startNode, null, endNode);
				break;
			}
			default:
				break;
		}
	}

	final void showErrorDialog(final String errorInfo) {
		// The message text comes from the caller; the OK button uses EmptyDialogClickListener.
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(errorInfo).setPositiveButton(R.string.IDS_DLG_BUTTON_OK, new EmptyDialogClickListener(this)).show();
	}

	static void queryNode(LocationServiceActivity activity, String nodeType) {
		activity.queryNodeAsync(nodeType, null);
	}

	// 切换到网点查询地图，并初始化类型选择滚轮
	static void showNodeSearchMap(LocationServiceActivity activity) {
		// Rebuilds the node-search screen from scratch and makes "nodeSearch" the active stack.
		activity.mapContainer.removeAllViews();
		activity.currentStackKey = "nodeSearch";
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// A View can have only one parent, so mapView is removed from its current LinearLayout or
		// RelativeLayout before being added to the new layout; without this, addView would throw
		// IllegalStateException.
		ViewParent vp = activity.mapView.getParent();
		if (vp != null) {
			if (vp instanceof LinearLayout) {
				((LinearLayout) vp).removeView(activity.mapView);
			} else if (vp instanceof RelativeLayout) {
				((RelativeLayout) vp).removeView(activity.mapView);
			}
		}
		// Markers left from earlier searches are dropped before the map is reused.
		activity.mapView.getOverlays().clear();
		layout.addView(activity.mapView);
		activity.mapOverlayLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.map_node_panel, null);
		// The side panel's size comes from Utils scaled values for 100 by 160 units, so it scales
		// with the screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.getScaledValueX(100.0F),
				Utils.getScaledValueY(160.0F));
		params.addRule(RelativeLayout.CENTER_VERTICAL, 5);
		activity.mapOverlayLayout.setLayoutParams(params);
		// mode is set to 1 right here, so the switch below always takes case 1 when it is reached
		// through this method.
		activity.mode = 1;
		String[] typeNames = activity.dataManager.selectKeys;
		String[][] subTypeNames = activity.dataManager.selectNestedKeys;
		HashMap<Integer, String> typeCodes = activity.dataManager.selectValues;
		HashMap<Integer, HashMap<Integer, String>> subTypeCodes = activity.dataManager.selectNestedValues;
		int wheelMode = activity.mode;
		activity.wheelView = LayoutInflater.from(activity).inflate(R.layout.wheel_select, null);
		WheelView firstWheel = (WheelView) activity.wheelView.findViewById(R.id.wheel_first);
		firstWheel.setVisibleItems(5);
		// The first wheel lists the top-level type names; the second starts with the sub-types of
		// the first type (index 0), and the change listener swaps its contents whenever the first
		// wheel moves.
		firstWheel.setAdapter(new ArrayWheelAdapter2<>(typeNames, (byte) 0));
		WheelView secondWheel = (WheelView) activity.wheelView.findViewById(R.id.wheel_second);
		secondWheel.setVisibleItems(5);
		switch (wheelMode) {
			case 1:
				secondWheel.setAdapter(new ArrayWheelAdapter2<>(subTypeNames[0], (byte) 0));
				firstWheel.addChangingListener(new WheelChangeListener(activity, secondWheel, subTypeNames));
				firstWheel.setCurrentItem(activity.wheelIndex);
				break;
			default:
				break;
		}
		((Button) activity.wheelView.findViewById(R.id.wheel_ok)).setOnClickListener(
				new WheelConfirmListener(activity, firstWheel, secondWheel, typeCodes, subTypeCodes, wheelMode));
		((Button) activity.wheelView.findViewById(R.id.wheel_cancel)).setOnClickListener(new DismissPopupListener(activity));
		activity.upArrow = (ImageView) activity.mapOverlayLayout.findViewById(R.id.node_up);
		activity.upArrow.setOnClickListener(activity.upClickListener);
		activity.downArrow = (ImageView) activity.mapOverlayLayout.findViewById(R.id.node_down);
		activity.downArrow.setOnClickListener(activity.downClickListener);
		activity.actionButton = (Button) activity.mapOverlayLayout.findViewById(R.id.node_action);
		activity.actionButton.setOnClickListener(activity.actionClickListener);
		activity.detailLayout = (LinearLayout) activity.mapOverlayLayout.findViewById(R.id.node_detail);
		// The detail part of the panel starts hidden.
		activity.detailLayout.setVisibility(View.GONE);
		activity.actionButton.setBackgroundResource(R.drawable.node_action_bg);
		activity.firstLoad = false;
		layout.addView(activity.mapOverlayLayout);
		activity.mapContainer.addView(layout);
		activity.setLoadingState(true, false);
		activity.delayedHandler = new OverlayUpdateHandler(activity);
		// The activity's root container is pushed, not the new layout, so stepping back to this
		// entry restores the whole screen.
		activity.pushViewToStack(activity.rootContainer, activity.currentStackKey);
	}

	/**
	 * Moves the map smoothly to the point, converting degrees to microdegrees (39.915 becomes
	 * 39915000).
	 */
	protected final void animateToPoint(final double lat, final double lon) {
		GeoPoint point = new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0));

		this.mapView.getController().animateTo(point);
	}

	/**
	 * 在指定经纬度显示标记
	 * @param lat
	 * @param lon
	 * @param icon
	 */
	public final void showMarker(final double lat, final double lon, final Drawable icon) {

		Utils.printOutToConsole("lat:" + lat + "  @@  lon:" + lon);
		// 10.E5 equals 1E6, so this is the same microdegree conversion: a latitude of 39.915
		// becomes 39915000.
		GeoPoint point = new GeoPoint((int) (lat * 10.E5), (int) (lon * 10.E5));
		this.mapView.getController().setCenter(point);

		OverlayItem item = new OverlayItem(point, "", "");

		List<OverlayItem> list = new ArrayList<OverlayItem>();
		list.add(item);

		PoiItemizedOverlay pio = new PoiItemizedOverlay(icon, list);
		List<Overlay> overlays = mapView.getOverlays();
		// Every existing overlay is removed first, so the map ends up showing only this single
		// marker.
		overlays.clear();
		overlays.add(pio);

	}

	/**
	 * 查询条件、网店类型弹出列表
	 * @param anchor
	 * @param nodeType
	 */

	public final void showPopupList(final TextView anchor, final String nodeType) {

		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.select_one_list, null);
		final ListView lv = (ListView) popupLayout.findViewById(R.id.select_list);
		// A non-null nodeType skips the list: a nearby-search task runs instead and no popup
		// appears.
		if (null != nodeType) {
			queryNodeAsync(nodeType, AppConfig2.gisSearchBesidePath);
		} else {

			// popupItems feeds the list; a row tap is handled by TypeItemClickListener with the
			// anchor view.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.location_list_item, popupItems);

			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new TypeItemClickListener(this, anchor));
			// The dropdown is focusable, as wide as the screen and drops below the anchor; the
			// empty background lets it close on an outside touch.
			dropdownPopup = new PopupWindow(popupLayout, screenWidth, LayoutParams.MATCH_PARENT, true);
			dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
			dropdownPopup.setAnimationStyle(android.R.style.Animation_Toast);
			dropdownPopup.showAsDropDown(anchor);
			dropdownPopup.update();
		}

	}

	public final void searchFromInput(final Map<String, KeyValue> nodeMap, MyCityChoose cityChooser) {
		// 收起软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is taken from the focused view, so the keyboard is only hidden when a
		// view has focus.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		String keyword = searchInput.getText().toString();
		// An empty keyword shows the required-keyword error and starts no search.
		if (null == keyword || "".equals(keyword)) {
			showErrorDialog(getString(R.string.md_keyword_required));
		} else {
			// The POI search runs as a foreground task on the shared wait dialog, with the node
			// map, the city chooser and the keyword.
			dataManager.waitDialog.addFgTask(this, null, 0, 0, 0, new PoiSearchTask(this, nodeMap, cityChooser, keyword));
		}
	}

	public final void resetMapView() {

		// Clears the container, then re-initialises the map activity with the existing manager
		// before reusing mapView.
		this.mapContainer.removeAllViews();
		initMapActivity(this.app.sdkClient);

		ViewParent vp = mapView.getParent();
		// Detached from any old parent for the same single-parent reason as in showNodeSearchMap.
		if (vp != null) {
			if (vp instanceof LinearLayout) {
				((LinearLayout) vp).removeView(mapView);
			} else if (vp instanceof RelativeLayout) {
				((RelativeLayout) vp).removeView(mapView);
			}
		}
		mapView.getOverlays().clear();

		// The info bubble, a child of mapView, is hidden so that it does not float over a map with
		// no markers.
		if (bubbleView.getVisibility() == View.VISIBLE) {
			bubbleView.setVisibility(View.GONE);
		}

		this.mapContainer.addView(mapView);

		// 记录当前视图，便于返回时恢复
		pushViewToStack(mapView, currentStackKey);

	}

	protected final void animateToStart() {
		// Same microdegree conversion as searchRoute, applied to the stored origin.
		GeoPoint point = new GeoPoint((int) (startLat * 1E6), (int) (startLon * 1E6));
		MapController mapController = mapView.getController();
		mapController.animateTo(point);

	}

	public final void showSelfServiceNode() {
		try {
			int networkTypeIndex = 0;
			int selfServiceIndex = 0;
			// Finds the top-level type whose label equals the network_type string, ignoring case;
			// a later match overwrites an earlier one, and with no match the index stays 0. For
			// example, with keys {"A", <network_type>, "C"} the index becomes 1.
			for (int i = 0; i < AppContext.getInstance().selectKeys.length; i++) {
				String selfType = AppContext.getInstance().selectKeys[i];
				if (getString(R.string.network_type).equalsIgnoreCase(selfType)) {
					Utils.printOutToConsole("找到匹对的交行网点角标——" + i);
					networkTypeIndex = i;
				}
			}
			Map<Integer, String[]> typeMap = new HashMap<Integer, String[]>();
			String[] subTypeNames = AppContext.getInstance().selectNestedKeys[networkTypeIndex];
			// Same search within that type's sub-types for the ssd_query label, again defaulting
			// to 0.
			for (int i = 0; i < AppContext.getInstance().selectNestedKeys[networkTypeIndex].length; i++) {
				String selfType = subTypeNames[i];
				if (getString(R.string.ssd_query).equalsIgnoreCase(selfType)) {
					Utils.printOutToConsole("找到匹对的自助设备角标——" + i);
					selfServiceIndex = i;
				}
			}
			// The code is looked up by both indexes; a missing map entry or an index out of range
			// throws, and the catch below swallows it, so nothing is shown.
			String selfServiceCode = AppContext.getInstance().selectNestedValues.get(networkTypeIndex).get(selfServiceIndex);
			selectedNode = selfServiceCode;
			// selectedNode is non-null here, so showPopupList runs a nearby query rather than
			// opening the list.
			showPopupList((TextView) this.infoLayout.findViewById(R.id.select_node), this.selectedNode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void goBack() {
		AppContext.hideKeyboard(this);
		// A missing stack, or one holding only its first entry, means there is nothing to step
		// back to, so the activity closes.
		Stack<ViewContainer> stack = stacksByKey.get(currentStackKey);
		if (null == stack || stack.size() <= 1) {
			finish();
		} else {
			if (null != stack && stack.size() > 1) {
				// Popping and restoring happen in BackStackTask on the shared wait dialog.
				AppContext.getInstance().waitDialog.addFgTask(this, null, 0, 0, 0, new BackStackTask(this, stack));

			}
		}
	}

	@Override
	public void finish() {
		// After the activity finishes, the map manager is destroyed and the activity is taken out
		// of the application's activity list; onCreate builds a new manager, so a later instance
		// does not depend on this one.
		super.finish();
		this.app.sdkClient.destroy();
		Utils.printOutToConsole("mBMapMan----------已经回收");
		IxdelorApplication.getInstance2().removeActivity(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity is registered as the current one and added to the application's list
		// before any layout work.
		AppConfig2.currentActivity = this;
		IxdelorApplication.getInstance2().addActivity(this);
		setContentView(R.layout.map_locate);
		this.bottomBar = (LPBottomBar) findViewById(R.id.lp_bottom_layout);
		this.bottomBar.setSelectedIndex(1);
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		WindowManager manager = this.getWindowManager();
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();

		this.dataManager = AppContext.getInstance();

		this.uiHandler = new Handler();
		// Both stacks must exist before anything is pushed; pushViewToStack looks them up without
		// a null check.
		stacksByKey.put("specialShop", new Stack<ViewContainer>());
		stacksByKey.put("nodeSearch", new Stack<ViewContainer>());

		Intent intent = getIntent();
		extraString = intent.getStringExtra("str");
		this.defaultIcon = getResources().getDrawable(R.drawable.location_marker);
		this.markerIcon = getResources().getDrawable(R.drawable.marker);
		this.initialized = false;

		this.mapContainer = (LinearLayout) findViewById(R.id.map_container);
		rootContainer = (RelativeLayout) findViewById(R.id.map_root);

		this.app = (IxdelorApplication) this.getApplication();

		// The map manager has to be created, initialised with the app key and started before
		// initMapActivity, the MapView lookup and mapSearch.init, which all use it.
		this.app.sdkClient = BaiduMapManager.getInstance(this.getApplicationContext());
		this.app.sdkClient.init(this.app.appKey, new BaiduMapGeneralListener());
		app.sdkClient.start();

		super.initMapActivity(this.app.sdkClient);
		mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

		mapSearch = new MKSearch();

		mapSearch.init(this.app.sdkClient, searchListener);

		// The bubble is added as a child of the map, hidden until needed, with the click listener
		// set once here.
		bubbleView = getLayoutInflater().inflate(R.layout.mapframe, null);
		mapView.addView(bubbleView);
		bubbleView.setVisibility(View.GONE);
		bubbleView.setOnClickListener(bubbleClickListener);
		nodeResults = new MapLocationOverlay(this, this.markerIcon);
		shopResults = new MapLocationOverlay(this, this.markerIcon);
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setTitle(getString(R.string.dialog_title));
		this.loadingDialog.setMessage(getString(R.string.loading_loading));
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		// Cancelling the loading dialog runs CancelFlagListener.
		this.loadingDialog.setOnCancelListener(new CancelFlagListener(this));

		this.cityDialog = new ProgressDialog(this);
		this.cityDialog.setTitle(getString(R.string.dialog_title));
		this.cityDialog.setMessage(getString(R.string.loading_currcity));
		this.cityDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.cityDialog.setCanceledOnTouchOutside(false);

		this.nodeDialog = new ProgressDialog(this);
		this.nodeDialog.setTitle(getString(R.string.dialog_title));
		this.nodeDialog.setMessage(getString(R.string.md_query_network_node));
		this.nodeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.nodeDialog.setCanceledOnTouchOutside(false);

		this.planDialog = new ProgressDialog(this);
		this.planDialog.setTitle(this.getString(R.string.dialog_title));
		this.planDialog.setMessage(this.getString(R.string.md_query_network_node));
		this.planDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.planDialog.setCanceledOnTouchOutside(false);
		this.titleView = (TextView) findViewById(R.id.navigation_title);
		this.iconCache = LocationHelper.getInstance();
		leftNavButton = (Button) findViewById(R.id.navigation_left_button);
		rightNavButton = (Button) findViewById(R.id.navigation_right_button);

		leftNavButton.setOnClickListener(new RefreshClickListener(this));
		rightNavButton.setOnClickListener(new CloseClickListener(this));
		CommonUtils.setFullWidthLayout(this.contentLayout);
		CommonUtils.setItemSize(leftNavButton);
		CommonUtils.setItemSize(rightNavButton);
		// "search_around" only sets the title; "one_node_query" also clears both stacks, selects
		// "nodeSearch" and starts loading through CityTypeLoadTask; any other value leaves the
		// title as it is and loads nothing.
		if ("search_around".equals(extraString)) {
			this.titleView.setText(getString(R.string.ixdelorLoacalSearch));

		} else if ("one_node_query".equals(extraString)) {
			this.titleView.setText(getString(R.string.ixdelor_service_network_provided_query_screen_title));
			this.stacksByKey.get("specialShop").clear();
			this.stacksByKey.get("nodeSearch").clear();
			this.currentStackKey = "nodeSearch";
			dataManager.waitDialog.addFgTask(this, null, 0, 0, 0, new CityTypeLoadTask(this));

		}
		// ZoomMapRunnable runs on a new plain thread, off the UI thread.
		new Thread(new ZoomMapRunnable(this)).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 响应返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoadMore() {
		// uiHandler was created in onCreate on the main thread, so LoadNodesRunnable runs there
		// 2000 ms later.
		this.uiHandler.postDelayed(new LoadNodesRunnable(this), 2000);

	}

	@Override
	protected void onPause() {
		// The map manager is stopped while the activity is paused and restarted in onResume.
		app.sdkClient.stop();
		super.onPause();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	protected void onResume() {
		app.sdkClient.start();
		super.onResume();
	}
}
