/*
 * Gathers the names of the app's preference stores and their record keys, and opens one
 * PreferenceDB per store when constructed. Each PreferenceDB wraps an Android SharedPreferences
 * file of that name. initStorage then loads the message summary, session and POI stores into their
 * in-memory tables. readString takes a value out of a store's in-memory table, while storeString
 * writes straight to the preferences file. A stored value therefore shows up in readString only
 * after that store's init runs again, and LUADB and ANDROIDDB are static fields that each
 * construction replaces.
 */
package com.zalnolia.tools.datastorage;

import android.app.Activity;

/**
 * 应用数据存储
 * 
 *
 */
public class PackageManagerAndroid {
	public static final String IS_REBUILD = "rebuild";
	public final static String PERM_DB = "LightPole_DB";//公共库
	public final static String MSGSUM_DB = "LP_MESSAGE_LIST";//消息列表
	public final static String LOGIN_DB = "LP_LOGIN_DB";//登陆信息表
	public final static String SESSION_DB = "LP_SESSION";//会话列表
	public final static String MAP_DB = "LP_MAP_DB";//地图信息表
	public final static String AUTOTEXT_DB = "AutoText_DB";//autotext 级联列表
	public final static String USERCODE_DB = "UserCode_DB";//UserCode 级联列表
	public final static String TMSUSERCODE_DB = "TmsUserCode_DB";//TmsUserCode 级联列表
	public final static String POI_DB = "LP_POI";//poi信息表
	public final static String CHANNEL_HISTORY_DB = "LP_CHANNEL_HISTORY"; //渠道历史点击表
	//增加EDB CONTRACTNO 存储
	public final static String CONTRACTNO_DB = "CONTRACTNO_DB";//CONTRACTNO网点信息表
	//增加ISFIRST 存取
	public final static String ISFIRST_DB = "ISFIRST_DB";//ISFIRST验证码信息表
	public final static String HSYFLAG_DB = "HSYFLAG_DB";//HSYFLAG结构
	public final static String SAVEPROPERTY_DB = "SAVEPROPERTY_DB";//结构
	public final static String BANKUSERCODE_DB = "BankUserCode_DB";//UserCode 银行级联列表
	public final static String BRANCHNO_DB = "BRANCHNO_DB";//BranchNo 级联列表
	public final static String ANDROID_DB= "ANDROID_DB";//Android 专用数据表
	private String cookie_ = null;
	private boolean loggedIn_ = false;
	public boolean isInitStorage_ = false;
	public final String LUA_DB;
	/*
	 * database for permanent settings
	 */
	public final PreferenceDB permDB_;
	/*
	 * message summary list database, for ChatList
	 */
	public final PreferenceDB messageSummaryDB_;
	/*
	 * database for session, for ChatListDetail
	 */
	public final PreferenceDB sessionDB_;
	/*
	 * database for poi list
	 */
	public final PreferenceDB poiDB_;
	/**UserCode**/
	public final PreferenceDB userCodeDB_;
	/*
	* database for autotext
	* */
	public final PreferenceDB autoTextDB_;
	
	public final PreferenceDB SAVEPROPERTYDB_;

    public final PreferenceDB sqlSizeDB_;
	
	/**
	 * Every store is opened in private mode by RmsDatabase, but none is loaded into memory here,
	 * so readValue on any of them returns null until its init runs.
	 */
	public PackageManagerAndroid(Activity activity) {
        this.LUA_DB = "LUA_DB";// lua脚本
        this.permDB_ = new PreferenceDB(activity, PERM_DB);
        this.messageSummaryDB_ = new PreferenceDB(activity, MSGSUM_DB);
        this.sessionDB_ = new PreferenceDB(activity, SESSION_DB);
        this.poiDB_ = new PreferenceDB(activity, POI_DB);
        this.userCodeDB_ = new PreferenceDB(activity, USERCODE_DB);
        this.autoTextDB_ = new PreferenceDB(activity, AUTOTEXT_DB);
        this.SAVEPROPERTYDB_ = new PreferenceDB(activity, SAVEPROPERTY_DB);
        // LUADB is static, so building a second instance points every reader of
        // PackageManagerAndroid.LUADB at the new object; the same holds for ANDROIDDB below.
        LUADB = new PreferenceDB(activity, LUA_DB);
        // SQLSIZE_DB is declared below the constructor, but as an instance field initializer it
        // already holds its value when this line runs.
        this.sqlSizeDB_ = new PreferenceDB(activity, SQLSIZE_DB);
        ANDROIDDB = new PreferenceDB(activity, ANDROID_DB);
    }
	
	private String SQLSIZE_DB="SQLSIZE_DB";
	
	/**
	 * Only these three stores are loaded. The flag is set first and stays true even if a load
	 * fails, because init swallows its exceptions.
	 */
	public void initStorage() {
		isInitStorage_ = true;
		messageSummaryDB_.init();
		sessionDB_.init();
		poiDB_.init();
	}
	
    /**
     * Removes the key from the store's in-memory table and returns its value, or null when absent.
     * The preferences file keeps the entry, so a second call returns null until init reloads it.
     */
    public String readString(PreferenceDB db, String key) {
		return db.readAndDestroy(key);
    }

    /**
     * A null value is dropped silently; otherwise the value is committed to the preferences file
     * under key, and the in-memory table is left unchanged.
     */
    public void storeString(PreferenceDB db, String key, String str) {
		if (str != null) {
		    db.write(key, str);
		}
    }


	// 渠道页面信息保存
    public final static String RMSKEY_CHANNELSORT="chsort";//渠道栏目排序
    public final static String RMSKEY_CHANNELID="initchannel";
    public final static String RMSKEY_CHANNEL_DEFAULT="chDefShows";//默认渠道显示ID
	public final static String RMSKEY_CHANNEL_USERNAME="channelUser";
	public final static String RMSKEY_CHANNEL_PASSWORD="channelPassword";
	public final static String RMSKEY_CHANNEL_REALID="channeRealId";
	// 推送设置保存
	public final static String RMSKEY_FIRST_LOGIN = "isFirstLogin";
	public final static String RMSKEY_LAUNCH_SCREEN = "isShowLS";
	//地图保存
	public final static String RMSKEY_CURRENTMAP = "map";
	/**地图缩放**/
	public final static String RMSKEY_ZOOM_LEVEL="defZoomL";
    public final static String RMSKEY_USERID = "userid";
    public final static String RMSKEY_LOGINKEY="loginkey";
    public final static String RMSKEY_LOCATION="initlocation";
	public final static String RMSKEY_POI="initpoi";
	public final static String RMSKEY_LOGODATA="gogo_data";
	public static final String RMSKEY_LOCATION_HISTORY = "location_history";
	public final static String MSGUNREADCOUNT = "unreadCounts";
	//保存信息历史纪录
	public final static String RMSKEY_MESSAGE_LIST = "messages_list";
	//新的渠道 APP
	public final static String RMSKEY_CHANNEL_APP = "app_channels";
	public final static String RMSKEY_QUERY_STRING = "queryString";//保存HTTP 请求 QueryString
	public final static String RMSKEY_COOKIE = "cookie";//保存COOKIE
	public final static String RMSKEY_GATEWAY = "gateway";//保存GATEWAY
	public final static int CHANNELS_HISTORY_SIZE = 5;
	// 保存531的URL
	public final static String NEW_531_SERURL = "531_SERVER_URL";
	static final int COOKIE = 1;
    public static PreferenceDB ANDROIDDB;     //Android 专用数据表
	public static PreferenceDB LUADB;
}
