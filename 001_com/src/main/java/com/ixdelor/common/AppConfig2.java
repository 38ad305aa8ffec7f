/*
 * Holds app-wide settings as public statics: request path fragments, text sizes, default map
 * coordinates and city, push-message timing, and many mutable flags that other classes read and
 * write directly. The derived values are few. robotUrl and newsUrl are built once, when the class
 * is initialized, from Utils.SERVER_URI, and getBusinessUrl builds its address from it on every
 * call. userAgent stays null until buildUserAgent runs, which AppContext's constructor does with
 * platformName and the package version.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.widget.PopupWindow;

import com.zalnolia.tools.utils.Utils;

/**
 * 配置类
 *
 */
public final class AppConfig2 {
	public static boolean offlineMode = false;
	public static boolean updateChecked = false;
	// 配置的用户代理 User-Agent
	public static String userAgent;
	// 小号文字
	public static int textSizeSmall = 15;
	// 中号文字
	public static int textSizeMedium = 16;
	// 标准文字
	public static int textSizeNormal = 20;
	// 大号文字
	public static int textSizeLarge = 24;
	// 更大号文字
	public static int textSizeXLarge = 30;
	// 平台名字
	static String platformName = "Android1.5";
	// 调试模式
	public static boolean debugMode = false;
	// 测试模式
	public static boolean testMode = false;
	public static String defaultBadge = Utils.SCHOOL_BADGE;
	// 当前activity
	public static Activity currentActivity = null;
	public static PopupWindow popupWindow;
	// 获取个推通道路径
	public static String getuiPath = "phone/getui?";
	// hello路径
	public static String helloPath = "/user/hello?";
	// 单点登录路径
	public static String exchangePath = "/user/exchange?";
	// 握手认证路径
	public static String handshakePath = "/user/handshake?";
	/**
	 * Path fragments come in several forms as written: some begin with a slash, some end in '?'
	 * ready for query parameters, and some have neither, so any code that joins one to a base
	 * address has to account for its exact form.
	 */
	public static String retrievePath = "/ebank/retrieve";
	public static String resetPasswordPath = "/ebank/resetPassWord";
	public static String loginPath = "phone_s/login?";
	// 获取密钥路径
	public static String getKeysPath = "phone/get_keys?";
	public static String askPhonePath = "phone_s/ask_phone?";
	// 退出认证
	public static String logoutPath = "phone_s/logout?";
	public static String setPhonePath = "phone/set?";
	public static String collectionListPath = "collection/list";
	public static String channelDefPath = "channel/def?";
	public static String appRunPath = "/app_s/run?";
	// 地址管理
	public static String locationAddPath = "location/add?";
	public static String locationDeletePath = "location/delete?";
	// 保存地点
	public static String savePoiPath = "app/save_poi?";
	// 下载地图
	public static String mapGetPath = "map/get?";
	public static String mapPicPath = "map/get_pic?";
	// 地址解析
	public static String geocodePath = "geocode?";
	// 地址反向解析
	public static String revNamePath = "geocode/revname?";
	// 日志路径
	public static String errorLogPath = "elog?";
	public static String atomActionPath = "atompub/action?";
	// 默认地图的值
	public static double defaultLongitude = 121.501043;
	/**
	 * Degrees as plain doubles; the same spot in defaultLocation is written latitude first, as
	 * "31.2380000,121.51670000", which differs slightly from these two values.
	 */
	public static double defaultLatitude = 31.238674;
	// 坐标转换
	public static String coordConvertUrl = "http://api.map.baidu.com/ag/coord/convert?";
    public static String gisSearchAroundPath = "/gis/search_around?";
	public static String gisSearchBesidePath = "/gis/searchBeside?";
	public static String gisNodeDetailPath = "/gis/getNodeDetail?";
	public static String gisShopDetailPath = "/gis/getShopDetail?";
	// 获取商户列表
	public static String gisMerchantListPath = "/gis/get_merlist?";
	// 城市节点及与其对应的类别
	public static String gisCityTypePath = "/gis/city_ntype";
	// 获取城市节点
	public static String gisGetNodePath = "/gis/get_node?";
	// 获取Gis预约信息
	public static String gisDoBookingPath = "/gis/do_booking?";
	// 获取当前所在城市信息
	public static String gisGetCityPath = "/gis/get_city?";
	public static String enjoyQueryPath = "/ebank/enjoy_q";
	// LoginForward
	public static String loginForwardPath = "/ebank/login_forward";
	// 获取动态密钥
	public static String dynamicKeyPath = "/user_s/dynamickey";
	// 输入提示文字
	public static String inputHint = "点击这里输入……";
	// robot_i 接口地址
	public static final String robotUrl = Utils.SERVER_URI
			+ "/ebank/robot_i?";
	// 默认位置、地址等
	public static String defaultLocation = "31.2380000,121.51670000";
	public static String defaultCity = "陆家嘴，上海";
	// 位标志
	public static final int[] bitFlags = { 1 << 0, 1 << 1, 1 << 2, 1 << 3,
			1 << 4, 1 << 5, 1 << 6, 1 << 7, 1 << 8, 1 << 9, 1 << 10, 1 << 11,
			1 << 12, 1 << 13, 1 << 14 };
	// 默认经纬度(E6)
	public static int defaultLngE6 = 116488680;
	/**
	 * E6 means degrees times one million, so 39952480 is 39.95248 and 116488680 is 116.48868; this
	 * pair points somewhere other than defaultLatitude and defaultLongitude, so the two sets of
	 * defaults are not interchangeable.
	 */
	public static int defaultLatE6 = 39952480;
	// 新闻
	public static final String newsUrl = Utils.SERVER_URI
			+ "/ebank_s/getNews";
	// 客户端从后台取最新的key
	public static String getKeyPwPath = "/ebank_s/get_key_pw";

	// 获取business地址
	public static String getBusinessUrl() {
		// Concatenates on every call, so it uses the value Utils.SERVER_URI has at that moment,
		// whereas robotUrl and newsUrl keep the value read when this class was initialized.
		return Utils.SERVER_URI + "/ebank_s/business";
	}

	/**
	 * Package-private; stores the result in userAgent as well as returning it, so userAgent stays
	 * null until this runs. For example, version "2.3" and platform "Android1.5" give
	 * "LightPoleClient/2.3/Android1.5".
	 */
	static final String buildUserAgent(final String _platformName,
			final String _versionName) {
		userAgent = new StringBuffer("LightPoleClient/")
				.append(_versionName).append("/").append(_platformName)
				.toString();
		return userAgent;
	}

	// 设备唯一标识（ANDROID_ID）
	public static String androidId = "";
	// 用户标识：合同号，没有时为银行用户号
	public static String userId = "";
	// 推送消息对应的用户标识
	public static String pushUserId = "";
	// 最后一条推送消息编号
	public static int lastPushMessageId = 0;
	// 推送消息请求间隔及其上下限（毫秒）
	public static long nextRequestGap = 10 * 60 * 1000;
	/**
	 * Values are in milliseconds: the starting gap is 600000 (10 minutes), the ceiling 3600000
	 * (one hour) and the floor 60000 (one minute); each product is computed in int and fits well
	 * within its range before widening to long.
	 */
	public static long maxRequestGap = 60 * 60 * 1000;
	public static long minRequestGap = 60 * 1000;
	// 最后一次取到推送消息的时间
	public static long lastAvailableGetMessageTime = 0;
	// 有待打开的推送消息
	public static boolean pendingPushMessage = false;
	// 有待打开的消息中心
	public static boolean pendingMessageCenter = false;
	// 点击了需要登录的链接，登录后处理
	public static boolean linkClicked = false;
	// 当前在消息盒子页面
	public static boolean inMessageBox = false;
	// 首页页面请求进行中
	public static boolean requestInFlight = false;
	// 联系客服页面
	public static String customerServicePath = "/app_s/run?id=customer_service";
	// 支付页面
	public static String payPath = "/ebank_s/pay";

	public static String pendingToken = "";
	public static String cachedUserCode = "";
	public static long lastSyncTime = 0;
	// 10min
	public static long cacheTimeoutMs = 10 * 60 * 1000;
	// 60min
	public static long sessionTimeoutMs = 60 * 60 * 1000;
	// 10min
	public static long refreshIntervalMs = 10 * 60 * 1000;
}
