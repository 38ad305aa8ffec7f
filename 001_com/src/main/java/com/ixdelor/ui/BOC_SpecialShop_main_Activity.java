/*
 * Runs a merchant search screen: a header with city, district and type filters and a category
 * grid, a result list that flips to a map of shop markers, a merchant detail page, and route
 * search from the stored position to a chosen shop. Taps handled in onClick and the editor
 * listeners build URL-encoded query strings (searchShops, buildNearbyParams), and requestShopList
 * hands them to a foreground task. The reply is parsed by parseShopList into a CategoryGroup; once
 * it is in searchResult, showShopOverlays draws it. Filter state lives in fields such as
 * cityValue, distValue, typeValue, radius, markType and searchName, which resetSearchState clears.
 * showPickerDialog builds a picker that showPickerPopup must then show, and onCreate must create
 * the "specialShop" page stack before pushPage is used.
 */
package com.ixdelor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.ixdelor.BaiduMapGeneralListener;
import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.common.Rotate3DAnimation;
import com.ixdelor.download.BaiduMapManager;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.download.DisplayUtil;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.location.PoiItemizedOverlay;
import com.ixdelor.model.CategoryGroup;
import com.ixdelor.model.TransactionInfo;
import com.ixdelor.model.ViewContainer;
import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.adapter.ProductAdapter;
import com.ixdelor.ui.adapter.StringArrayAdapter;
import com.ixdelor.ui.specialwidget.DistanceAndDistPicker;
import com.ixdelor.ui.specialwidget.MostPopShopGallery;
import com.ixdelor.ui.specialwidget.MostPopShopTypePicker;
import com.ixdelor.ui.specialwidget.MyBoderGridView;
import com.ixdelor.ui.specialwidget.MyIXListView;
import com.ixdelor.ui.specialwidget.WheelView;
import com.ixdelor.ui.views.LPBottomBar;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map-backed activity that also serves as the pull-to-refresh listener of the result list and as
 * the click handler for the header, filter and map toggle views, dispatching on view id in
 * onClick.
 */
public class BOC_SpecialShop_main_Activity extends BOCMyMapViewActivity
		implements MyIXListView.IXListViewListener, View.OnClickListener {
	
	/**
	 * Pivot point, in pixels, of every Rotate3DAnimation built here; with Y at 0 the flip between
	 * list frame and map turns about an axis along the top edge.
	 */
	private int pivotX = 160;
	private int pivotY = 0;
	/**
	 * Rebuilt on each flip: initFlipAnimations sets one pair of angles and the expandview branch
	 * of onClick sets the mirrored pair.
	 */
	private Rotate3DAnimation toListAnimation;
	private Rotate3DAnimation toMapAnimation;
	
	 
	private Button backButton;
	private Button closeButton;
	private LPBottomBar bottomBar;
	
	private RelativeLayout rootLayout;
	LinearLayout mainLayout;
	TextView titleView;
	/**
	 * Shows the current distance choice; onClick copies its text into distanceText before opening
	 * the distance picker.
	 */
	public TextView distanceTextView;
	public String distanceText;
	public String sortOrder;
	private LinearLayout sortLayout;
	private LinearLayout distanceLayout;
	TextView dropdownAnchor;
	private LinearLayout typeFilterLayout;
	MapView mapView;
	private ImageView collapseButton;
	private ImageView expandButton;
	private FrameLayout mapFrame;
	public EditText keywordEditText;
	MyIXListView resultListView;
	/**
	 * Public state read or written by helper listener classes rather than by this class.
	 */
	public int selectedIndex2;
	/**
	 * Holds dataManager.distanceIndex as it was when the distance picker opened, since opening the
	 * picker calls defaultradiobut on it.
	 */
	int savedPickerState;
	TextView emptyView;
	/**
	 * Static, so its value is shared by every instance of this activity.
	 */
	protected static int pageIndex = 0;
	MapController mapController;
	ShopOverlay shopOverlay;
	Drawable defaultMarker;
	Drawable focusedMarker;
	public double destLatitude;
	public double destLongitude;
	View mapHintView;
	/**
	 * Raw reply text; this class never assigns it, so it is set by the helper task classes.
	 */
	protected String shopListReply;

	Dialog loadingDialog;
	Dialog progressDialog;
	// 人气商户搜索
	public static String cityNameKey = "city_name";
	public static String distNameKey = "dist_name";
	public static String typeNameKey = "type_name";
	public static String cityValueKey = "city_value";
	public static String distValueKey = "dist_value";
	public static String typeValueKey = "type_value";
	public static String bigCityIndexKey = "bigcityindex";
	/** 布局 **/
	LinearLayout searchHeaderLayout;
	TextView districtView;
	TextView typeView;
	TextView cityView;
	EditText searchEditText;
	private int screenWidth;
	private int screenHeight;

	/** 商户类别选中 **/
	String typeName = "";
	/**
	 * Set in initSearchHeader to the search icon's intrinsic width plus the edit box's left
	 * padding.
	 */
	float searchPaddingOffset;// 搜索框的偏移量
	String districtName = "";
	/*** 设定默认的范围 **/
	int defaultRadius = 10000;

	/**
	 * Holds only the most recently opened popup; each picker branch of onClick and showPickerPopup
	 * overwrites it.
	 */
	public PopupWindow popupWindow;
	/**
	 * Built by showPickerDialog and shown by showPickerPopup, so the two must be called in that
	 * order.
	 */
	private View pickerView;

	/**
	 * Created in onCreate; onLoadMore posts delayed work on it.
	 */
	private Handler uiHandler;
	/**
	 * Container that the search header is added to, and the view that bottom-aligned popups are
	 * anchored to.
	 */
	LinearLayout anchorLayout;
	LocationHelper mapOverlayHelper;
	/**
	 * Picker mode passed to showPickerDialog: onClick sets 1 for city or district and 3 for type.
	 */
	public int pickerMode = 0;
	
	/**
	 * Filter values that searchShops encodes into the query; empty means no filter, and
	 * resetSearchState empties them all again.
	 */
	String cityValue = "";
	public String distValue = "";
	public String radius = "";
	String typeValue = "";
	/**
	 * Position sent by searchShops and buildNearbyParams as the longitude and latitude parameters.
	 */
	double currentLatitude = 0.0;
	double currentLongitude = 0.0;
	double latitude = 0.0;
	double longitude = 0.0;

	/**
	 * Starts at 1 and is used as the wheel's starting item when showPickerDialog runs in mode 2.
	 */
	private int currentPage = 1;
	boolean refreshing = false;
	/**
	 * Page stacks keyed by screen name; onCreate creates only "specialShop", so pushPage with any
	 * other key finds no stack.
	 */
	HashMap<String, Stack<ViewContainer>> pageStacks = new HashMap<String, Stack<ViewContainer>>();

	/**
	 * Result of the last shop-list search; showShopOverlays reads its items for the markers.
	 */
	protected CategoryGroup searchResult;
	/**
	 * Shared application state from AppContext.getInstance(): picker names and codes, stored
	 * latitude and longitude, distance index, wait dialog and storage.
	 */
	AppContext dataManager;
	private IxdelorApplication app;
	ProductAdapter productAdapter;

	DistanceAndDistPicker distancePicker;
	private MostPopShopTypePicker typePicker;

	/** 商户类别 **/
	public String[] typeNames = null;
	/**
	 * Marker icons indexed in step with typeNames; initSearchHeader pairs typeNames[i] with
	 * typeImages[i], so the resource array must have no more than these nine entries.
	 */
	public int[] typeImages = { R.drawable.poi_canyin_down,
			R.drawable.poi_gouwu_down, R.drawable.poi_jiudian_down,
			R.drawable.poi_meirong_down, R.drawable.poi_yiliao_down,
			R.drawable.poi_gongjiao_down, R.drawable.poi_ticai_down,
			R.drawable.poi_qita_down, R.drawable.poi_all_down };
	/**
	 * Nine type codes, aligned by index with typeImages.
	 */
	public String[] typeCodes = { "5462", "79320001", "79320007", "53110003",
			"55410001", "55410003", "7011", "6001", "" };

	/**
	 * Filled in parallel by showShopOverlays: entry i holds shop i's merId and its "lat"/"lon"
	 * values.
	 */
	public ArrayList<String> shopNames = new ArrayList<String>();
	public ArrayList<HashMap<String, Double>> shopCoordinates = new ArrayList<HashMap<String, Double>>();
	
	/**
	 * Route searcher, initialised in onCreate with searchListener, which receives the results of
	 * searchRoute.
	 */
	MKSearch mapSearch = null;
	
	public boolean searching = false;

	/**
	 * Merchant detail page, built by parseShopDetail; it stays null until the first detail loads.
	 */
	View detailView;
	/** 所有展开列表 **/
	String[] areaNames;

	String[] sortNames;

	int cityListIndex;
	
	Handler mainHandler = new DialogHandler(this);

	private LinearLayout areaListLayout;
	
	// 列点击结果
	int typeIndex;
	int distIndex;
	/**
	 * Index into dataManager.parsedKeys and parsedNestedKeys for the chosen city; it also picks
	 * the district list.
	 */
	protected int selectedCityIndex = 0;
	public String markType = "";
	public String searchName = "";

	private GridView typeGrid;

	private AdapterView.OnItemClickListener itemClickListener = new SpecialShopItemClickListener(this);

	private MKSearchListener searchListener = new RouteSearchListener(this);
	private View.OnClickListener overlayClickListener = new ShopItemClickListener(this);

	/**
	 * Stops the map SDK client before the base pause runs; onResume starts it again.
	 */
	@Override
	protected void onPause() {
		app.sdkClient.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		app.sdkClient.start();
		super.onResume();
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** 把搜索结果中的商户全部标注到地图上 **/
	static void showShopOverlays(BOC_SpecialShop_main_Activity activity) {
		try {
			activity.shopNames.clear();
			activity.shopCoordinates.clear();
			activity.mapView.getOverlays().clear();
			activity.shopOverlay.items.clear();
			for (int i = 0; i < activity.searchResult.getItems().size(); i++) {
				TransactionInfo info = activity.searchResult
						.getItems().get(i);
				String latText = info.getRemark();
				String lonText = info.getStatus();
				String branch = info.getBranch();
				double lat = Double.parseDouble(latText);
				double lon = Double.parseDouble(lonText);
				HashMap<String, Double> coordinate = new HashMap<String, Double>();
				coordinate.put("lat", lat);
				coordinate.put("lon", lon);
				activity.shopCoordinates.add(coordinate);
				GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert
						.fromGcjToBaidu(new GeoPoint((int) (lat * 1E06),
								(int) (lon * 1E06))));
				activity.mapView.getController().setCenter(point);
				OverlayItem item = new OverlayItem(point, info.getTitle()
						.toString(), info.getDate());
				activity.shopOverlay.addItem(item);
				activity.shopNames.add(branch);
			}
			activity.mapView.getOverlays().add(activity.shopOverlay);
			activity.mapView.invalidate();
		} catch (Exception e) {
			// 坐标数据不完整时放弃绘制
		}
	}

	/**
	 * Takes longitude first and latitude second, scales both to integer microdegrees, and converts
	 * the point from GCJ to the map SDK's coordinates. Callers must keep that argument order.
	 */
	private static GeoPoint convertToBaiduPoint(double lng, double lat) {
		double latI = (lat * 1E6);
		double lngI = (lng * 1E6);

		GeoPoint ptWgs84 = new GeoPoint((int) latI, (int) lngI);
		Bundle ptBaidu = CoordinateConvert.fromGcjToBaidu(ptWgs84);
		return CoordinateConvert.bundleDecode(ptBaidu);
	}

	/** 页面入栈 **/
	private void pushPage(View view, String key) {
		ViewContainer container = new ViewContainer();
		List<View> views = new ArrayList<View>();
		views.add(view);
		container.setViews(views);
		container.lock();
		container.enable();
		container.clearHandler();
		pageStacks.get(key).push(container);
	}

	/**
	 * Static bridges that give the helper classes access to the private pushPage and
	 * requestShopList.
	 */
	static void addPageView(BOC_SpecialShop_main_Activity activity, View view,
			String key) {
		activity.pushPage(view, key);
	}

	static void startShopListRequest(BOC_SpecialShop_main_Activity activity,
			boolean newSearch, String params) {
		activity.requestShopList(newSearch, params);
	}

	/**
	 * Ends both the refresh and the load-more indicators and sets the "last refreshed" label.
	 */
	static void stopListLoading(MyIXListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Queues a SpecialShopRequestTask on the shared wait dialog as a foreground task; newSearch
	 * tells the task whether this is a fresh query or a further page.
	 */
	private void requestShopList(boolean newSearch, String params) {
		dataManager.waitDialog.addFgTask(this, null, 0, 0, 0,
				new SpecialShopRequestTask(this, params, newSearch));
	}

	/** 商户网点搜索用户筛选框 **/
	final void showPickerDialog(final String[] names,
			final String[][] subNames, final HashMap<Integer,String> codes,
			final HashMap<Integer, HashMap<Integer,String>> subCodes, final int mode,
			String noSub) {
		pickerView = LayoutInflater.from(this).inflate(R.layout.picker, null);
		final WheelView country = (WheelView) pickerView
				.findViewById(R.id.country);
		country.setVisibleItems(5);
		country.setAdapter(new ArrayWheelAdapter2<>(names, (byte) 0));
		final WheelView city = (WheelView) pickerView.findViewById(R.id.city);
		city.setVisibleItems(5);
		if (subNames == null) {
			city.setVisibility(View.GONE);
		}
		if (!noSub.equals("")) {
			if (noSub.equals("small")) {
				city.setVisibility(View.GONE);
			} else if (noSub.equals("big")) {
				country.setVisibility(View.GONE);
			}
		}

		// In mode 1 the change listener is attached after the first wheel is positioned; in mode 3
		// it is attached before the first wheel is set to typeIndex.
		switch (mode) {
		// 所有地区
		case 1:
			country.setCurrentItem(selectedCityIndex);
			city.setAdapter(new ArrayWheelAdapter2<>(dataManager.parsedNestedKeys[selectedCityIndex], (byte) 0));
			country.addChangingListener(new SpecialShopProvinceWheelListener(this, city));
			break;
		case 2:
			country.setCurrentItem(currentPage);
			break;
		case 3:
			city.setCurrentItem(0);
			country.addChangingListener(new SpecialShopCityWheelListener(this, city, subNames));
			country.setCurrentItem(typeIndex);
			break;
		default:
			break;
		}

		Button ok = (Button) pickerView.findViewById(R.id.bt_ok);
		ok.setOnClickListener(new SpecialShopPickerConfirmListener(this, country, city, mode, names, subNames, codes,subCodes));
		// close the picker window
		Button cancel = (Button) pickerView.findViewById(R.id.bt_cancel);
		cancel.setOnClickListener(new SpecialShopPickerCancelListener(this));
	}
	
	/** 解析商户详情并生成详情界面，返回商户坐标 **/
	final String parseShopDetail(String detailJson, String fallbackCoord) {
		String result = fallbackCoord;
		try {
			String merchantTitle;
			String merchantAddress;
			String merchantPhone;
			String info;
			String merchantRegion;
			String merchantTraffic;
			String merchantParking;
			String openTime;
			String postDate;
			int i;
			String aroundShopImageUrl;

			JSONObject jo = new JSONObject(detailJson);
			JSONArray shopImageUrls = jo.getJSONArray("aroundShopImageUrls");

			String[] urls = new String[shopImageUrls.length()];
			ArrayList<String> imgUrls = new ArrayList<String>();
			for (i = 0; i < shopImageUrls.length(); i++) {
				JSONObject imageJson = shopImageUrls.getJSONObject(i);
				aroundShopImageUrl = imageJson.getString("aroundShopImageUrl");
				urls[i] = aroundShopImageUrl;
				imgUrls.add(urls[i]);
			}

			merchantTitle = Utils.unescapeURIComponent(jo
					.getString("merchantTitle"));
			merchantAddress = Utils.unescapeURIComponent(jo
					.getString("merchantAddress"));
			merchantPhone = jo.getString("merchantPhone");
			result = jo.getString("merchantCoord");
			// "info" holds a JSON array encoded as a string, so it is parsed a second time; an
			// empty array leaves favorableInfos null and no offer rows are built.
			JSONArray infoArray = new JSONArray(jo.getString("info"));
			String[] favorableInfos = null;
			String[] favorableEndTimes = null;
			if (infoArray.length() > 0) {
				favorableInfos = new String[infoArray.length()];
				favorableEndTimes = new String[infoArray.length()];
				for (i = 0; i < infoArray.length(); i++) {
					JSONObject offerJson = (JSONObject) infoArray.get(i);
					info = Utils.unescapeURIComponent(offerJson
							.getString("favorableInfo"));
					favorableInfos[i] = info;
					favorableEndTimes[i] = offerJson.getString("favorableEndTime");
				}
			}
			String merchantIntroduce = Utils.unescapeURIComponent(jo
					.getString("merchantIntroduce"));
			String merchantSpecial = Utils.unescapeURIComponent(jo
					.getString("merchantSpecial"));
			merchantRegion = Utils.unescapeURIComponent(jo
					.getString("merchantRegion"));
			merchantTraffic = Utils.unescapeURIComponent(jo
					.getString("merchantTraffic"));
			merchantParking = Utils.unescapeURIComponent(jo
					.getString("merchantParking"));
			openTime = jo.getString("openTime");
			postDate = jo.getString("postDate");

			detailView = getLayoutInflater().inflate(R.layout.poidetail, null);
			detailView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			final MostPopShopGallery gallery = (MostPopShopGallery) detailView
					.findViewById(R.id.gallery);
			runOnUiThread(new GalleryInitRunnable(this, gallery, imgUrls));

			TextView header = (TextView) detailView
					.findViewById(R.id.poi_header);
			header.setText(merchantTitle);

			TextView tv = (TextView) detailView.findViewById(R.id.addr);
			tv.setText(this.getString(R.string.poi_address) + merchantAddress);

			ImageView returnMapBtn = (ImageView) detailView
					.findViewById(R.id.return_map);
			// The detail page's buttons get listener objects bound to this activity; the call
			// button's listener captures the merchant phone.
			returnMapBtn.setOnClickListener(new MapClearClickListener(this));

			ImageView sortRegion = (ImageView) detailView
					.findViewById(R.id.sortregion);
			sortRegion.setOnClickListener(new ShopSortOneListener(this));

			ImageView sortTraffic = (ImageView) detailView
					.findViewById(R.id.sorttraffic);
			sortTraffic.setOnClickListener(new ShopSortTwoListener(this));
			ImageView sortParking = (ImageView) detailView
					.findViewById(R.id.sortparking);
			sortParking.setOnClickListener(new ShopSortThreeListener(this));
			tv = (TextView) detailView.findViewById(R.id.telno);
			tv.setText(this.getString(R.string.poi_phone) + merchantPhone);
			final String merchantPhoneInner=merchantPhone;
			ImageView tel = (ImageView) detailView.findViewById(R.id.call);
			tel.setOnClickListener(new KeywordClickListener(this, merchantPhoneInner));

			// Builds one vertical row per offer: the text, a 1-pixel divider, the shared postDate,
			// and that offer's own end time. Both date lines reuse one LayoutParams object.
			if (favorableInfos != null) {
				LinearLayout favorableLayout = (LinearLayout) detailView
						.findViewById(R.id.favorable_layout);
				for (i = 0; i < favorableInfos.length; i++) {
					String innerInfo = favorableInfos[i];
					String innerTime = favorableEndTimes[i];

					LinearLayout favorLayout = new LinearLayout(this);
					LayoutParams rowParams = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					rowParams.bottomMargin = 10;
					favorLayout.setLayoutParams(rowParams);
					favorLayout.setOrientation(LinearLayout.VERTICAL);
					TextView favorableTv = new TextView(this);
					LayoutParams infoParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					infoParams.bottomMargin = 7;
					favorableTv.setLayoutParams(infoParams);
					favorableTv.setText(innerInfo);
					favorableTv.setTextColor(Color.rgb(127, 157, 227));
					favorLayout.addView(favorableTv);
					View v = new View(this);
					// 强制指定view大小，否则默认0，看不到
					v.setBackgroundResource(R.drawable.line);
					v.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, 1));
					favorLayout.addView(v);
					LayoutParams dateParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					dateParams.topMargin = 7;

					TextView favorablePostTv = new TextView(this);
					favorablePostTv.setLayoutParams(dateParams);
					favorablePostTv.setText(this
							.getString(R.string.favorable_post_date)
							+ postDate);
					favorablePostTv.setTextColor(Color.rgb(127, 157, 227));
					favorLayout.addView(favorablePostTv);
					TextView favorableTime = new TextView(this);
					favorableTime.setLayoutParams(dateParams);
					favorableTime.setText(this
							.getString(R.string.favorable_end_date)
							+ innerTime);
					favorableTime.setTextColor(Color.rgb(127, 157, 227));
					favorLayout.addView(favorableTime);
					favorableLayout.addView(favorLayout);
				}
			}
			tv = (TextView) detailView.findViewById(R.id.introduce);
			tv.setText(merchantIntroduce);
			tv = (TextView) detailView.findViewById(R.id.characteristic);
			tv.setText(merchantSpecial);
			tv = (TextView) detailView.findViewById(R.id.region);
			tv.setText(merchantRegion);
			tv = (TextView) detailView.findViewById(R.id.opentime);
			tv.setText(openTime);
			tv = (TextView) detailView.findViewById(R.id.traffic);
			tv.setText(merchantTraffic);
			tv = (TextView) detailView.findViewById(R.id.parking);
			tv.setText(merchantParking);
			runOnUiThread(new ShopViewAddRunnable(this));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/** 路线搜索：1 驾车，2 公交，3 步行 **/
	static void searchRoute(BOC_SpecialShop_main_Activity activity, int mode) {
		switch (mode) {
		case 1: {
			double destLat = activity.destLatitude;
			double destLng = activity.destLongitude;
			MKPlanNode start = new MKPlanNode();
			start.pt = convertToBaiduPoint(activity.dataManager.longitude,
					activity.dataManager.latitude);
			MKPlanNode end = new MKPlanNode();
			end.pt = convertToBaiduPoint(destLng, destLat);
			activity.mapSearch.setDrivingPolicy(0);
			activity.mapSearch.drivingSearch(null, start, null, end);
			break;
		}
		case 2: {
			double destLat = activity.destLatitude;
			double destLng = activity.destLongitude;
			MKPlanNode start = new MKPlanNode();
			start.pt = convertToBaiduPoint(activity.dataManager.longitude,
					activity.dataManager.latitude);
			MKPlanNode end = new MKPlanNode();
			end.pt = convertToBaiduPoint(destLng, destLat);
			// Transit search runs in the selected city, or in the default city when none is
			// selected.
			String transitCity = activity.cityValue;
			if (transitCity == null || transitCity.length() == 0) {
				transitCity = "上海";
			}
			activity.mapSearch.setTransitPolicy(3);
			activity.mapSearch.transitSearch(transitCity, start, end);
			break;
		}
		case 3: {
			double destLat = activity.destLatitude;
			double destLng = activity.destLongitude;
			MKPlanNode start = new MKPlanNode();
			start.pt = convertToBaiduPoint(activity.dataManager.longitude,
					activity.dataManager.latitude);
			MKPlanNode end = new MKPlanNode();
			end.pt = convertToBaiduPoint(destLng, destLat);
			activity.mapSearch.setDrivingPolicy(0);
			activity.mapSearch.walkingSearch(null, start, null, end);
			break;
		}
		default:
			break;
		}
	}

	/** 附近搜索的请求参数，未设定范围时默认 1000 **/
	static String buildNearbyParams(BOC_SpecialShop_main_Activity activity,
			String type) {
		if (activity.radius == null || activity.radius.length() == 0) {
			activity.radius = "1000";
		}
		return "page=1&radius=" + Utils.escapeURIComponent(activity.radius)
				+ "&longitude=" + String.valueOf(activity.currentLongitude)
				+ "&latitude=" + String.valueOf(activity.currentLatitude)
				+ "&type=" + Utils.escapeURIComponent(type) + "&name="
				+ Utils.escapeURIComponent(activity.searchName) + "&mark_type="
				+ Utils.escapeURIComponent(activity.markType);
	}

	/**
	 * Posts a ResultStateRunnable with the given state to the UI thread, so it can be called from
	 * a background task.
	 */
	static void postResultState(BOC_SpecialShop_main_Activity activity,
			int state) {
		activity.runOnUiThread(new ResultStateRunnable(activity, state));
	}

	/**
	 * Restores the cached filters, then builds the search header. ANDROIDDB.get must return
	 * non-null strings here, since the city, district and type values are compared with equals. A
	 * missing or non-numeric big-city index falls back to 0. When no city is cached, the city
	 * after the first "|" in the "city_select" entry (for "A|B" that is "B") is matched against
	 * parsedKeys to set cityView, selectedCityIndex and cityValue. The category grid pairs
	 * typeNames with typeImages by index.
	 */
	private void initSearchHeader() {
		String cachecityValue = PackageManagerAndroid.ANDROIDDB.get(cityValueKey);
		String distcValue = PackageManagerAndroid.ANDROIDDB.get(distValueKey);
		String ctypeName = PackageManagerAndroid.ANDROIDDB.get(typeNameKey);
		String ctypevValue = PackageManagerAndroid.ANDROIDDB.get(typeValueKey);
		String cacherBigIndex = PackageManagerAndroid.ANDROIDDB.get(bigCityIndexKey);
		typeName = ctypeName;
		cityValue = cachecityValue;
		distValue = distcValue;
		typeValue = ctypevValue;
		try {
			this.selectedCityIndex = Integer.parseInt(cacherBigIndex);
		} catch (Exception e) {
			this.selectedCityIndex = 0;
		}
		searchHeaderLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.search_header, null);
		searchHeaderLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		((LinearLayout.LayoutParams) searchHeaderLayout.getLayoutParams())
				.setMargins(15, 15, 15, 15);

		districtView = (TextView) searchHeaderLayout
				.findViewById(R.id.choose_district_code);
		typeView = (TextView) searchHeaderLayout
				.findViewById(R.id.choose_type_code);
		cityView = (TextView) searchHeaderLayout
				.findViewById(R.id.choose_city_code);
		cityView.setFocusable(true);
		searchEditText = (EditText) searchHeaderLayout
				.findViewById(R.id.search_edit);
		BitmapDrawable searchdrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.cunchuren_search);
		searchEditText
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						searchdrawable, null);
		searchPaddingOffset = (float) searchdrawable.getIntrinsicWidth()
				+ searchEditText.getPaddingLeft();
		searchEditText.setOnTouchListener(new SearchTouchListener(this));
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

		searchEditText
				.setOnEditorActionListener(new SearchEditorActionListener(this));
		String city = "";
		String sendCity = PackageManagerAndroid.ANDROIDDB.get("city_select");
		if (null != sendCity && !"".equalsIgnoreCase(sendCity)) {
			String citys[] = sendCity.split("\\|");
			city = citys[1];
		}
		if (!cachecityValue.equals("")) {
			cityView.setText(cachecityValue);
		} else if (!city.equals("")) {
			for (int i = 0; i < this.dataManager.parsedKeys.length; i++) {
				String cityname = this.dataManager.parsedKeys[i];
				if (city.equals(cityname)) {
					cityView.setText(cityname);
					selectedCityIndex = i;
					cityValue = cityname;
					break;
				}
			}
		}
		if (!distcValue.equals("")) {
			districtView.setText(distcValue);
		}
		if (!ctypeName.equals("")) {
			typeView.setText(ctypeName);
		}
		// 生成动态数组，并且转入数据
		List<Map<String, Object>> mylistImageItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < typeNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("typename", typeNames[i]);
			map.put("image", typeImages[i]);
			mylistImageItem.add(map);
		}
		typeGrid = (GridView) searchHeaderLayout
				.findViewById(R.id.grid_image_text);
		SimpleAdapter myAdapter = new SimpleAdapter(this, mylistImageItem,
				R.layout.grid_item, new String[] { "typename", "image" },
				new int[] { R.id.item_text, R.id.item_img });
		// 添加并且显示
		typeGrid.setAdapter(myAdapter);
		typeGrid.setOnItemClickListener(itemClickListener);
		// 绑定事件
		districtView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		cityView.setOnClickListener(this);
	}

	/**
	 * Hides the soft keyboard only when the input method is active and some view has focus, since
	 * the focused view supplies the window token.
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			if (getCurrentFocus() == null)
				return;
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 伪模态对话框来实现picker功能
	 */
	final void showPickerPopup() {
		popupWindow = new PopupWindow(pickerView, screenWidth,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		int paddingbottom = DisplayUtil.dipToPx(this, 0);
		popupWindow.showAtLocation(anchorLayout, Gravity.BOTTOM, 0,
				paddingbottom);
		popupWindow.update();
	}

	/**
	 * Reads a class name and a field name from asset config, reads that static field by reflection
	 * to get a dimension resource id, and returns its pixel size. Any failure is logged and 0 is
	 * returned, which makes the popup heights in onClick larger by the status bar's height.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			String className = Utils.getConfigStringFormAsset(this,
					"cominternal");
			Class<?> c = Class.forName(className);
			Object instance = c.newInstance();
			String str_StatusBarHeight = Utils.getConfigStringFormAsset(this,
					"statusbarheight");
			Field field = c.getField(str_StatusBarHeight);
			Object value = field.get(instance);
			statusBarHeight = Integer.parseInt(value.toString());
			statusBarHeight = this.getResources().getDimensionPixelSize(
					statusBarHeight);
		} catch (Exception e) {
			Utils.printException(e);
		}
		return statusBarHeight;
	}

	/**
	 * Back handling. When the detail page exists but is hidden, ShowListRunnable runs. Otherwise a
	 * stack of more than one page is popped through a ViewStackTask, and a single-page or missing
	 * stack finishes the activity.
	 */
	private void goBack() {
		AppContext.hideKeyboard(this);
		if (detailView != null && detailView.getVisibility() == View.GONE) {
			this.runOnUiThread(new ShowListRunnable(this));
		} else {
			Stack<ViewContainer> specialStack = pageStacks.get("specialShop");
			if (specialStack != null && specialStack.size() > 1) {
				if (specialStack != null && specialStack.size() > 1) {
					AppContext.getInstance().waitDialog.addFgTask(this, null,
							0, 0, 0, new ViewStackTask(this, specialStack));
				}
			} else {
				this.finish();
			}
		}
	}

	/**
	 * Builds the collapse-map pair: the list frame rotates out from 0 to -90 degrees and the map
	 * rotates in from 90 to 0, over 1000 ms each. fillAfter keeps the final angle.
	 */
	private void initFlipAnimations() {
		this.toMapAnimation = new Rotate3DAnimation(0, -90, pivotX, pivotY);
		this.toListAnimation = new Rotate3DAnimation(90, 0, pivotX, pivotY);
		toMapAnimation.setFillAfter(true);
		toMapAnimation.setDuration(1000);
		toListAnimation.setFillAfter(true);
		toListAnimation.setDuration(1000);
	}

	/** 在地图上标注一个点并居中 **/
	public final void showPoint(double latitude, double longitude,
			Drawable marker) {
		GeoPoint point = convertToBaiduPoint(longitude, latitude);
		mapView.getController().setCenter(point);
		OverlayItem item = new OverlayItem(point, "", "");
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(item);
		PoiItemizedOverlay overlay = new PoiItemizedOverlay(marker, items);
		mapView.getOverlays().add(overlay);
	}

	/** 提示用户切换城市 **/
	public final void promptSwitchCity(String shownCity, String locatedCity) {
		String hint;
		if (shownCity.equals("所有地区") || shownCity.equals("选择城市")
				|| shownCity.equals("")) {
			hint = "您当前未选择城市,如需使用附近功能,请切换城市为" + locatedCity + ",是否切换城市？";
		} else {
			hint = "您当前选择的城市是" + shownCity + ",如需使用附近功能,请切换城市为" + locatedCity
					+ ",是否切换城市？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage(hint).setCancelable(false)
				.setNegativeButton("否", new CityDialogConfirmListener(this))
				.setPositiveButton("是", new CitySelectConfirmListener(this, locatedCity));
		builder.show();
	}

	/**
	 * Starts a fresh first-page search for keyword. After hiding the keyboard it sleeps 150 ms on
	 * the calling thread. With useLocal it sends radius and the current position; here radius is
	 * not defaulted, unlike buildNearbyParams. Otherwise it sends city and district and sets
	 * distanceIndex to 4. Map overlays are cleared before the request is queued.
	 */
	public final void searchShops(String keyword, boolean useLocal) {
		hideInputMethod();
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.searchName = keyword;
		String params;
		String keywordUtf8 = Utils.escapeURIComponent(keyword);
		String markType = Utils.escapeURIComponent(this.markType);
		if (useLocal) {
			params = "page=1&radius="
					+ Utils.escapeURIComponent(this.radius) + "&longitude="
					+ String.valueOf(this.currentLongitude) + "&latitude="
					+ String.valueOf(this.currentLatitude) + "&type="
					+ Utils.escapeURIComponent(typeValue) + "&name="
					+ keywordUtf8 + "&mark_type=" + markType;
		} else {
			// Only the city/district query sets distanceIndex to 4.
			this.dataManager.distanceIndex = 4;
			params = "page=1&city=" + Utils.escapeURIComponent(cityValue)
					+ "&dist=" + Utils.escapeURIComponent(distValue) + "&type="
					+ Utils.escapeURIComponent(typeValue) + "&name="
					+ keywordUtf8 + "&mark_type=" + markType;
		}
		mapView.getOverlays().clear();
		this.requestShopList(true, params);
	}

	/** 解析商户列表 **/
	public final CategoryGroup parseShopList(String reply) throws JSONException {
		CategoryGroup group = new CategoryGroup();
		JSONObject jsonObject = new JSONObject(reply);
		String currPage = jsonObject.getString("currPage");
		group.setCode(currPage);
		dataManager.storageManager.autoTextDB_.save("aroundShopCurrPage", currPage);
		if (jsonObject.has("aroundShopRange")) {
			String aroundShopRange = jsonObject.getString("aroundShopRange");
			group.setName(aroundShopRange);
		}
		JSONArray merchantList = jsonObject.getJSONArray("merchantList");
		ArrayList<TransactionInfo> list = new ArrayList<TransactionInfo>();
		for (int i = 0; i < merchantList.length(); i++) {
			TransactionInfo info = new TransactionInfo();
			JSONObject obj = (JSONObject) merchantList.get(i);
			String code = obj.getString("merchantImageUrl");
			info.setCode(code);
			String title = obj.getString("merchantName");
			info.setTitle(title);
			// An empty grade counts as 0; a non-numeric grade throws NumberFormatException from
			// Integer.valueOf, not JSONException.
			String count = obj.getString("aroundShopGrade");
			if (count != null && count.length() > 0) {
				info.setCount(Integer.valueOf(count));
			} else {
				info.setCount(0);
			}
			String date = obj.getString("aroundShopAddress");
			info.setDate(date);
			String time = obj.getString("aroundShopMarkType");
			info.setTime(time);
			String region = obj.getString("aroundShopDistance");
			info.setRegion(region);
			String branch = obj.getString("merId");
			info.setBranch(branch);
			String status = obj.getString("aroundShopLongitude");
			info.setStatus(status);
			String remark = obj.getString("aroundShopLatitude");
			info.setRemark(remark);
			String summary = obj.getString("phone");
			info.setSummary(summary);
			list.add(info);
		}
		group.setItems(list);
		return group;

	}

	public final void locateAndReloadShops() {
		runOnUiThread(new LocationRequestRunnable2(this));
	}

	/**
	 * Hides the detail page, shows the main layout, and flips from the list frame to the map, the
	 * same steps as the mapview branch of onClick. detailView must already exist.
	 */
	public final void showMapView() {

		mainLayout.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.GONE);

		this.expandButton.setVisibility(View.VISIBLE);
		this.collapseButton.setVisibility(View.GONE);
		this.initFlipAnimations();
		mapFrame.startAnimation(this.toMapAnimation);
		mapView.startAnimation(this.toListAnimation);
		mapFrame.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
		mapView.bringToFront();
	}

	/**
	 * Queues a MerchantTask for the detail request; its reply is the kind parseShopDetail handles.
	 */
	final void loadShopDetail(String params) {
		dataManager.waitDialog.addFgTask(this, null, 0, 0, 0,
				new MerchantTask(this, params));
	}

	/** 重置查询，放入状态机 **/
	public final void resetSearchState() {
		AppContext.mapReady = false;
		radius = "";
		markType = "";
		cityValue = "";
		distValue = "";
		typeValue = "";
		searchName = "";
	}

	public final void refreshUi() {
		runOnUiThread(new LocationRequestRunnable(this));
	}

	/**
	 * Undoes the registration done in onCreate: the application's handler is cleared and this
	 * activity is removed from its list.
	 */
	@Override
	public void finish() {
		super.finish();
		IxdelorApplication.getInstance2().handler = null;
		IxdelorApplication.getInstance2().removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_up:
			this.goBack();
			break;
		case R.id.bt_close:
			finish();
			break;
		// Opens the distance picker as a drop-down under dropdownAnchor. Its height is the screen
		// height minus the status bar, a fixed 46-pixel title and the anchor. For example, 1280 -
		// 50 - 46 - 40 leaves 1144 pixels.
		case R.id.list_header_left_layout:
			// 点击附近范围
			distanceText = distanceTextView.getText().toString();
			savedPickerState = dataManager.distanceIndex;

			distancePicker.defaultradiobut();
			/** popwindow显示覆盖界面 **/
			int distanceHeight = screenHeight
					- this.getStatusBarHeight()
					- 46
					- this.dropdownAnchor
							.getHeight();
			this.popupWindow = new PopupWindow(distancePicker, screenWidth,
					distanceHeight, true);
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			this.popupWindow.showAsDropDown(dropdownAnchor);

			this.popupWindow.update();
			break;
		case R.id.choose_city_code:
			this.pickerMode = 1;
			this.showPickerDialog(this.dataManager.parsedKeys,
					this.dataManager.parsedNestedKeys, this.dataManager.parsedValues,
					this.dataManager.parsedNestedValues, pickerMode, "small");
			showPickerPopup();
			break;
		case R.id.choose_district_code:
			// The district list depends on the chosen city, so with an empty cityValue only a
			// message is shown. Otherwise the districts of parsedNestedKeys[selectedCityIndex] are
			// shown in a grid popup at the bottom.
			if (this.cityValue.equals("")) {
				handleResponse("请先选择城市后再进行该操作");
				return;
			} else {
				this.pickerMode = 1;
				String[] names = this.dataManager.parsedNestedKeys[this.selectedCityIndex];
				RelativeLayout dist = (RelativeLayout) LayoutInflater.from(
						this).inflate(R.layout.boc_specialshop_custom, null);
				dist.setOnClickListener(new DismissDialogClickListener(this));
				MyBoderGridView distgridview = (MyBoderGridView) dist
						.findViewById(R.id.poidetail_special_gallery);

				distgridview.setAdapter(new StringArrayAdapter(this, names));
 
				distgridview.setOnItemClickListener(new RegionSelectListener(this));

				this.popupWindow = new PopupWindow(dist, screenWidth,
						LayoutParams.WRAP_CONTENT, true);
				this.popupWindow
						.setBackgroundDrawable(new BitmapDrawable());
				this.popupWindow
						.setAnimationStyle(android.R.style.Animation_Toast);
				int paddingbottom = DisplayUtil.dipToPx(this, 0);
				this.popupWindow.showAtLocation(anchorLayout,
						Gravity.BOTTOM, 0, paddingbottom);
				popupWindow.update();
			}
			break;
		case R.id.choose_type_code:
			this.pickerMode = 3;
			// 显示我们标签分类
			this.showPickerDialog(dataManager.codeKeys, dataManager.codeNestedKeys,
					this.dataManager.codeValues,
					this.dataManager.codeNestedValues, pickerMode, "");
			showPickerPopup();
			break;
		// Every time the type picker opens, its selection is reset to the first big category
		// before it is shown.
		case R.id.list_header_right_layout:
			// 点击新范围
			int typeHeight = screenHeight
					- this.getStatusBarHeight()
					- 46
					- this.dropdownAnchor
							.getHeight();

			typePicker.bigTypeAdapter.setSelectedPosition(0);
			typePicker.smallTypeAdapter.bigPostion = 0;
			typePicker.smallTypeAdapter.notifyDataSetChanged();
			typePicker.smallTypeAdapter.notifyDataSetInvalidated();
			this.popupWindow = new PopupWindow(typePicker, screenWidth, typeHeight,
					true);
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			this.popupWindow.showAsDropDown(dropdownAnchor);
			this.popupWindow.update();
			break;
		// The list popup is filled from areaNames, and its height is computed the same way as the
		// distance popup's.
		case R.id.list_header_center_layout:
			/** 点击排序 **/
			areaListLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.dropdowntypelist_layout, null);
			ListView areaList = (ListView) areaListLayout
					.findViewById(R.id.boc_special_shop_main_activity_009a);
			areaList.setAdapter(new ArrayAdapter<String>(this, R.layout.drop_list_item,
					areaNames));
			areaList.setOnItemClickListener(new FilterItemClickListener(this));
			int height = screenHeight
					- this.getStatusBarHeight()
					- 46
					- this.dropdownAnchor
							.getHeight();// 标题
			popupWindow = new PopupWindow(areaListLayout, screenWidth,
					height, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
			popupWindow.showAsDropDown(dropdownAnchor);
			popupWindow.update();
			break;
		// Flips from the map back to the list frame, with the angles mirrored from
		// initFlipAnimations.
		case R.id.expandview:
			hideInputMethod();
			// further display map
			expandButton.setVisibility(View.GONE);
			collapseButton.setVisibility(View.VISIBLE);
			toMapAnimation = new Rotate3DAnimation(-90, 0, pivotX, pivotY);
			toListAnimation = new Rotate3DAnimation(0, 90, pivotX, pivotY);
			toMapAnimation.setFillAfter(true);
			toMapAnimation.setDuration(1000);
			toListAnimation.setFillAfter(true);
			toListAnimation.setDuration(1000);
			mapFrame.startAnimation(toMapAnimation);
			mapView.startAnimation(toListAnimation);
			mapFrame.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.GONE);
			mapFrame.bringToFront();
			break;
		// 收起地图
		case R.id.mapview:
			hideInputMethod();
			// further collapse map
			expandButton.setVisibility(View.VISIBLE);
			collapseButton.setVisibility(View.GONE);
			initFlipAnimations();
			mapFrame.startAnimation(this.toMapAnimation);
			mapView.startAnimation(this.toListAnimation);
			mapFrame.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			mapView.bringToFront();
			break;
		default:
			break;

		}
	}

	/**
	 * The setup order matters. typeNames is loaded before initSearchHeader builds the grid, and
	 * dataManager is fetched before typePicker reads its codes. The map SDK client is created if
	 * absent and initialised before initMapActivity and MKSearch.init use it. The "specialShop"
	 * stack is created before the header is pushed onto it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig2.currentActivity = this;
		this.typeNames = this
				.getResources()
				.getStringArray(R.array.boc_specialshop_main_type_all_array);
		this.areaNames = this.getResources().getStringArray(
				R.array.myface_area_list_array);
		this.sortNames = this.getResources().getStringArray(
				R.array.myface_sort_list_array);

		IxdelorApplication.getInstance2().addActivity(this);
		pageStacks.put("specialShop", new Stack<ViewContainer>());
		pageStacks.get("specialShop").clear();

		dataManager = AppContext.getInstance();

		uiHandler = new Handler();

		WindowManager wm = this.getWindowManager();

		// Screen size in pixels, used as the popup width and for the drop-down height
		// calculations.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		this.screenWidth = width;
		this.screenHeight = height;
		this.setContentView(R.layout.specialshop_search);

		bottomBar = (LPBottomBar) this.findViewById(R.id.bottombar);
		this.bottomBar.setSelectedIndex(1);

		rootLayout = (RelativeLayout) this
				.findViewById(R.id.specialshop_search_content);
		anchorLayout = (LinearLayout) this.findViewById(R.id.search_result);
		this.typePicker = new MostPopShopTypePicker(this, dataManager.codeKeys,
				dataManager.codeNestedKeys);
		backButton = (Button) this.findViewById(R.id.bt_up);
		closeButton = (Button) this.findViewById(R.id.bt_close);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// 布局适配
		CommonUtils.setFullWidthLayout(rootLayout);
		CommonUtils.setItemSize(backButton);
		CommonUtils.setItemSize(closeButton);
		loadingDialog = AppContext.createLoadingDialog(
				this.getString(R.string.boc_loadingdingcan),
				BOC_SpecialShop_main_Activity.this);
		loadingDialog.setCanceledOnTouchOutside(false);

		progressDialog = AppContext.createLoadingDialog(
				this.getString(R.string.open_mapview),
				BOC_SpecialShop_main_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		mainLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.search_result, null);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mapFrame = (FrameLayout) mainLayout
				.findViewById(R.id.search_map_content_holder);
		titleView = (TextView) mainLayout
				.findViewById(R.id.specialshop_list_title);
		sortLayout = (LinearLayout) mainLayout
				.findViewById(R.id.list_header_center_layout);
		sortLayout.setOnClickListener(this);
		distanceTextView = (TextView) mainLayout
				.findViewById(R.id.list_header_left_text);
		distanceLayout = (LinearLayout) mainLayout
				.findViewById(R.id.list_header_left_layout);
		distanceLayout.setOnClickListener(this);
		dropdownAnchor = (TextView) mainLayout
				.findViewById(R.id.poplist_anchor);
		typeFilterLayout = (LinearLayout) mainLayout
				.findViewById(R.id.list_header_right_layout);
		typeFilterLayout.setOnClickListener(this);

		collapseButton = (ImageView) mainLayout.findViewById(R.id.mapview);
		collapseButton.setOnClickListener(this);
		expandButton = (ImageView) mainLayout.findViewById(R.id.expandview);
		expandButton.setOnClickListener(this);

		resultListView = (MyIXListView) mainLayout
				.findViewById(R.id.specialshop_result_listview);
		// Pull-to-refresh callbacks come through onRefresh and onLoadMore; the row click listener
		// is bound here.
		resultListView.setOnItemClickListener(new SpecialShopPoiClickListener(this));
		keywordEditText = (EditText) mainLayout.findViewById(R.id.keyword);
		emptyView = (TextView) mainLayout
				.findViewById(R.id.specialshop_mapview_search_initial_label);

		app = IxdelorApplication.getInstance2();
		if (app.sdkClient == null) {
			app.sdkClient = BaiduMapManager
					.getInstance(IxdelorApplication.getInstance2());
		}
		app.sdkClient.init(app.appKey, new BaiduMapGeneralListener());
		super.initMapActivity(app.sdkClient);

		mapView = (MapView) mainLayout.findViewById(R.id.search_mapview);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		mapController = mapView.getController();
		mapController.setZoom(17);

		mapSearch = new MKSearch();
		mapSearch.init(app.sdkClient, this.searchListener);

		defaultMarker = this.getResources().getDrawable(
				R.drawable.marker_blue_square_small);
		focusedMarker = this.getResources().getDrawable(
				R.drawable.marker_red_normal);
		mapHintView = getLayoutInflater().inflate(R.layout.poi_mapinfo, null);
		// The info view is a child of the map that starts hidden; overlayClickListener handles
		// taps on it.
		mapView.addView(mapHintView);
		mapHintView.setVisibility(View.GONE);

		mapHintView.setOnClickListener(this.overlayClickListener);

		shopOverlay = new ShopOverlay(this, this, focusedMarker);

		keywordEditText.setOnTouchListener(new SpecialShopTouchListener(this));
		keywordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

		keywordEditText
				.setOnEditorActionListener(new SpecialShopEditorActionListener(this));

		initSearchHeader();
		anchorLayout.addView(searchHeaderLayout);
		this.pushPage(searchHeaderLayout, "specialShop");

		EventHandler eventHandler = new EventHandler();
		eventHandler.eventHandler = new CategorySelectHandler(this);
		mapOverlayHelper = LocationHelper.getInstance();

	}

	/**
	 * Back is always consumed and sent to goBack, which pops the page stack before it finishes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Load-more does the work 2000 ms later through a SpecialShopBgRunnable posted on uiHandler;
	 * onRefresh does nothing.
	 */
	@Override
	public void onLoadMore() {
		uiHandler.postDelayed(new SpecialShopBgRunnable(this), 2000);
	}
}
