/*
 * Holds the app's shared mutable state as public static fields on one class, so no instance is
 * needed: screen geometry, session and login data, cached lists, bitmaps, dialog flags and
 * per-screen selections. Any class can read or write these fields directly, so a value set on one
 * screen is seen by the next. Concurrent access is guarded only by the per-call locking that
 * Hashtable and Vector give. Fields with no initializer start at Java's defaults of 0, false or
 * null, and callers must allow for that. The listeners in this package reset dialogShowing and
 * selectedStockIndex when dialogs act, and LogoutDialogListener reads screenStack, pendingList and
 * pageCache on logout.
 */
package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.ctrl.ControlItem;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.model.AdConfig;
import com.android.dazhihui.model.MarketData;
import com.android.dazhihui.model.NewsEntry;
import com.android.dazhihui.util.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * No constructor is declared and every member is static, so callers use the class name directly;
 * each field exists once and is shared by every screen that touches it.
 */
public class AppState {
    /**
     * Counters with no initializer start at 0; nothing in this class changes them, so each is only
     * as current as the code that last wrote it.
     */
    public static int sessionCount;
    public static int retryCount;
    public static int loginRetry;
    public static long lastTickTime;
    public static long lastSyncTime;
    public static boolean isDebug;
    public static int lockedRows;
    public static int screenLeft;
    public static int screenTop;
    public static int screenWidth;
    /**
     * The float scale and density fields start at 0.0f, so multiplying a size by one of them
     * before it is set yields 0.
     */
    public static float scaleX;
    public static float scaleY;
    public static float densityX;
    public static float densityY;
    public static float fontScale;
    /**
     * Null until assigned; the array reference is shared, so a caller that changes its bytes
     * changes them for every reader.
     */
    public static byte[] sessionKey;
    public static int pendingBase;
    public static int listIndex;
    public static int stockCount;
    /**
     * Drawables here, and the Bitmaps further down, stay reachable through these static fields
     * until a field is set to null, even after the screen that loaded them is gone.
     */
    public static Drawable bgDrawable1;
    public static Drawable bgDrawable2;
    public static Drawable bgDrawable3;
    public static Drawable bgDrawable4;
    public static Drawable bgDrawable5;
    public static int[] rankIds;
    /**
     * The raw Map and List types accept any element, so readers must cast what they get, and a
     * wrong cast fails only at run time with ClassCastException.
     */
    public static Map cacheMap;
    public static List sessionList;
    public static List historyList;
    public static List favorList;
    public static MarketData marketDataCache;
    /**
     * Null until assigned, unlike the Vectors created further down, so callers must check it
     * before use.
     */
    public static Vector<String> menuNames;
    public static ControlItem[] controlItems;
    public static boolean isLoading;
    public static boolean isReady;
    public static List listItems;
    public static float touchSlop;
    public static int viewWidth;
    public static int viewHeight;
    public static int viewOffset;
    /**
     * Hashtable synchronizes each call and throws NullPointerException on a null key or value,
     * unlike the HashMap used for pageCache.
     */
    public static Hashtable hashCache = new Hashtable();
    public static long startTime = 0;
    public static long endTime = 0;
    /**
     * These start nonzero, so code that reads them before any assignment gets 45 and 300 rather
     * than 0.
     */
    public static int refreshSeconds = 45;
    public static int timeoutSeconds = 300;
    public static int errorCode = 0;
    public static long lastLoadTime = 0;
    /**
     * Empty rather than null, so calling a String method on these before assignment does not
     * throw; serverAddr and serverPort further down start null instead.
     */
    public static String lastError = "";
    public static String lastPage = "";
    public static int tabIndex = 0;
    public static int pageIndex = 0;
    public static int pageCount = 0;
    public static int pagePosition = 0;
    public static int scrollPos = 0;
    public static int scrollTarget = 0;
    public static Navigation navigation = null;
    public static int menuPosition = 0;
    public static int menuCount = 0;
    public static int menuSelected = 0;
    /**
     * All four page arrays start null; the nested arrays have no fixed inner sizes, so each inner
     * array may have its own length.
     */
    public static String[] pageTitles = null;
    public static int[] pageIds = null;
    public static String[][][] pageData = null;
    public static int[][][] pageLayout = null;
    public static int pageFlags = 0;
    /**
     * Both start true, unlike the boolean fields without initializers, which start false.
     */
    public static boolean showAds = true;
    public static boolean showNews = true;
    public static int pollInterval = 1000;
    /**
     * Starts at -1, the value that OpenStockInfoListener and both ResetSelection listeners write
     * back when their dialogs act; selectedRow and dialogResult also start at -1.
     */
    public static int selectedStockIndex = -1;
    public static int selectedTab = 0;
    public static int selectedRow = -1;
    public static String selectedCode = "";
    public static int rowHeight = 0;
    public static int colWidth = 0;
    public static int colCount = 0;
    public static int rowCount = 0;
    public static int columnIndex = 0;
    public static int rowIndex = 0;
    public static int scrollPhase = 0;
    public static String userName = "";
    public static String userToken = "";
    public static String userId = "";
    public static String userSign = "";
    public static String userEmail = "";
    public static int loginState = 0;
    /**
     * Null until assigned, unlike the empty-string user fields above.
     */
    public static String serverAddr = null;
    public static String serverPort = null;
    public static String sessionId = "";
    public static long lastHeartbeat = 0;
    public static long lastPacket = 0;
    public static int[] stockIds = null;
    /**
     * Fourteen slots, all null at start; companyNames and serverIps also hold fourteen entries
     * each.
     */
    public static String[] stockCodes = new String[14];
    public static int stockIndex = 0;
    public static int stockFlags = 0;
    public static String stockName = "";
    public static long quoteTime = 0;
    public static long quoteEnd = 0;
    public static boolean isQuoteReady = false;
    public static long pushTime = 0;
    public static long pushEnd = 0;
    public static long heartbeatTime = 0;
    public static long syncTime = 0;
    public static byte[] pushData = null;
    /**
     * Starts at 1, as gridSpan does, so it is nonzero before any assignment.
     */
    public static int pageSize = 1;
    public static boolean isOffline = false;
    public static String clientType = "Gphone";
    public static String clientVersion = "1";
    public static String deviceId = "";
    public static String deviceModel = "";
    public static int networkType = 0;
    public static int pageSlot = 0;
    public static int sortMode = 0;
    public static int sortOrder = 0;
    public static int filterMode = 0;
    public static int viewMode = 0;
    public static int gridCols = 0;
    public static int gridRows = 0;
    public static int gridIndex = 0;
    public static int gridSpan = 1;
    /**
     * Created eagerly, so add and size work without a null check; Vector synchronizes each call,
     * but not a sequence such as a size check followed by get.
     */
    public static Vector tradeList = new Vector();
    public static Vector tradeHistory = new Vector();
    /**
     * cacheSeconds through barWidth start at fixed nonzero values, so code that reads them before
     * any assignment does not get 0.
     */
    public static int cacheSeconds = 60;
    public static int retryLimit = 10;
    public static int thumbSize = 80;
    public static int paddingPx = 15;
    public static int marginPx = 5;
    public static int spacingPx = 5;
    public static int barHeight = 15;
    public static int barWidth = 30;
    public static Rect2 rectMain = null;
    public static Rect2 rectLeft = null;
    public static Rect2 rectRight = null;
    public static Rect2 rectTop = null;
    public static Rect2 rectBottom = null;
    public static Rect2 rectTitle = null;
    public static Rect2 rectIcon = null;
    public static Rect2 rectLogo = null;
    public static int rowGap = 0;
    public static int colGap = 0;
    public static int cellGap = 0;
    public static Rect2 rectCell = null;
    public static Rect2 rectItem = null;
    public static Rect2 rectHeader = null;
    public static Rect2 rectFooter = null;
    public static Rect2 rectButton = null;
    public static Rect2 rectTab = null;
    public static Rect2 rectSearch = null;
    public static Rect2 rectList = null;
    public static Rect2 rectScroll = null;
    public static Rect2 rectPopup = null;
    public static Rect2 rectDialog = null;
    public static Rect2 rectHint = null;
    public static Rect2 rectFrame = null;
    public static Rect2 rectMark = null;
    public static Rect2 rectBadge = null;
    public static Rect2 rectPanel = null;
    public static Rect2 rectOverlay = null;
    public static Rect2 rectExtra = null;
    /**
     * The only Rect2 field in this class that is not null at start; every other rect, here and
     * further down, must be assigned before use.
     */
    public static Rect2 defaultRect = new Rect2(0, 0, 110, 30);
    public static int touchX = 0;
    public static int touchY = 0;
    public static int dragDx = 0;
    public static int dragDy = 0;
    public static int dragState = 0;
    public static Bitmap bmpBack = null;
    public static Bitmap bmpFront = null;
    public static Bitmap bmpIcon = null;
    public static Bitmap bmpLogo = null;
    public static Bitmap bmpTab = null;
    public static Bitmap bmpBtn = null;
    public static Bitmap bmpBar = null;
    public static Bitmap bmpArrow = null;
    public static Bitmap bmpDot = null;
    public static Bitmap bmpBadge = null;
    public static Bitmap bmpCheck = null;
    public static Bitmap bmpClose = null;
    public static Bitmap bmpSearch = null;
    public static Bitmap bmpMenu = null;
    /**
     * These arrays start null; a newly created Bitmap array also holds null in every slot until
     * each one is filled.
     */
    public static Bitmap[] bmpFrames = null;
    public static Bitmap[] bmpSprites = null;
    public static Bitmap bmpNews = null;
    public static Bitmap bmpAd = null;
    public static Bitmap bmpStar = null;
    public static Bitmap bmpUp = null;
    public static Bitmap bmpDown = null;
    public static Bitmap bmpLeft = null;
    public static Bitmap bmpRight = null;
    public static Bitmap bmpMark = null;
    public static Bitmap bmpPlus = null;
    public static Bitmap bmpMinus = null;
    public static Bitmap bmpCalc = null;
    public static Bitmap bmpHome = null;
    public static int listPadding = 20;
    public static int cursorX = 0;
    public static int cursorY = 0;
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int fontSize = 0;
    public static int frameCount = 0;
    public static int frameIndex = 0;
    public static DataConfig dataConfig = null;
    /**
     * LogoutDialogListener stops the refresh loop only when this list exists and is empty; when
     * the list is null or has items, the loop is started instead.
     */
    public static List pendingList = null;
    public static int pendingCount = 0;
    public static String[] pendingNames = null;
    public static int pendingIndex = 0;
    public static boolean isPending = false;
    public static boolean isSyncing = false;
    public static int syncCount = 0;
    public static byte[] syncData = null;
    /**
     * isCtSet below reads this field; it starts null, so isCtSet returns false until the field is
     * set to exactly "1".
     */
    public static String ctFlag = null;
    public static long ctTime = 0;
    public static int ctCount = 0;
    public static String ctName = "";
    public static byte[] ctBuffer = null;
    public static String ctKey = null;
    public static String[][] ctTable = null;
    public static int[][] ctIndex = null;
    /**
     * LogoutDialogListener quits the app from a host other than MainScreen only when this holds at
     * most one entry, and never quits from BulletScreen or InitScreen.
     */
    public static Vector screenStack = new Vector();
    public static int dialogWidth = 20;
    public static int dialogHeight = 20;
    /**
     * The cancel-reset, reset-flag and stock-pond listeners set this back to false.
     */
    public static boolean dialogShowing = false;
    public static Vector dialogQueue = new Vector();
    public static Vector dialogStack = new Vector();
    public static Vector dialogHistory = new Vector();
    public static String dialogTitle = "";
    public static String[] dialogNames = null;
    public static boolean[] dialogFlags = null;
    public static byte[] dialogData = null;
    public static String[] dialogTexts = null;
    public static boolean[] dialogChecked = null;
    public static byte[] dialogBytes = null;
    public static String[] dialogOptions = null;
    public static boolean[] dialogEnabled = null;
    public static byte[] dialogPayload = null;
    public static int dialogIndex = 0;
    public static int dialogLevel = 0;
    public static boolean dialogLocked = false;
    public static int dialogX = 0;
    public static int dialogY = 0;
    public static boolean dialogVisible = true;
    public static boolean dialogModal = false;
    public static int dialogMode = 1;
    public static String dialogCaption = null;
    public static String dialogMessage = null;
    public static int dialogResult = -1;
    public static int dialogRequest = 14;
    public static boolean dialogFlagA = false;
    public static boolean dialogFlagB = false;
    public static boolean dialogFlagC = false;
    /**
     * A plain HashMap, which is not synchronized and allows a null key; LogoutDialogListener hands
     * it to ConfigManager.save just before quitting.
     */
    public static Map pageCache = new HashMap();
    /**
     * Fourteen entries, the same count as serverIps.
     */
    public static String[] companyNames = new String[]{"Broker A", "Broker B", "Broker C", "Broker D", "Broker E", "Broker F", "Broker G", "Broker H", "Broker I", "Broker J", "Broker K", "Broker L", "Broker M", "Broker N"};
    /**
     * Each of the fourteen entries joins a host and a port with a colon, and every entry uses the
     * same port.
     */
    public static String[] serverIps = new String[]{"203.0.113.1:8843", "203.0.113.2:8843", "203.0.113.3:8843", "203.0.113.4:8843", "203.0.113.5:8843", "203.0.113.6:8843", "203.0.113.7:8843", "203.0.113.8:8843", "203.0.113.9:8843", "203.0.113.10:8843", "203.0.113.11:8843", "203.0.113.12:8843", "203.0.113.13:8843", "203.0.113.14:8843"};
    public static long serverTime = 0;
    /**
     * From here through selectedItem, only menuRowHeight has an initializer; every other int and
     * long reads 0, every float 0.0f, every boolean false, and every String, array, rect, bitmap
     * or config null until assigned.
     */
    public static int autoLogin;
    public static int autoLoginFlag;
    public static int barHeightLarge;
    public static int barHeightSmall;
    public static int baseFontSize;
    public static int baseHeight;
    public static int baseOptionState;
    public static int baseTextSize;
    public static int bottomBarHeight;
    public static int brokerIndex;
    public static int buttonBarHeight;
    public static int checkCode;
    public static int clientId;
    public static int columnWidth;
    public static int companyId;
    public static int contentTop;
    public static int currentHour;
    public static int currentMinute;
    public static int currentPage;
    public static int channelId;
    public static int detailIconX;
    public static int detailRowGap;
    public static int detailRowHeight;
    public static int detailTextSize;
    public static int defaultPageSize;
    public static int emptyRefreshSeconds;
    public static int firstView;
    public static int firstWarn;
    public static int fontPercent;
    public static int footerHeight;
    public static int fromChannel;
    public static int fullOptionState;
    public static int heightPercent;
    public static int homeState;
    public static int infoAutoShow;
    public static int isVip;
    public static int lastErrorCode;
    public static int lastMineStockWarnId;
    public static int lastPublicWarnId;
    public static int lastWarnId;
    public static int level2Setting;
    public static int listRowCount;
    public static int listTextSize;
    public static int loginFlag;
    public static int loginType;
    public static int markName;
    public static int marketIndex;
    public static int menuIndex;
    public static int menuRowHeight = 50;
    public static int mineMsgFlag;
    public static int mineStockSum;
    public static int minuteCodeIndex;
    public static int minuteIndex;
    public static int needTipUpdate;
    public static int netTimeout;
    public static int openDelay;
    public static int popupOffsetX;
    public static int requestStatus;
    public static int scaleBase;
    public static int screenHeight;
    public static int scrollBarTick;
    public static int selectedAccount;
    public static int selectedIndex;
    public static int selectedRegionId;
    public static int selectedSyncIndex;
    public static int selectedType;
    public static int selfStockCount;
    public static int serverIndex;
    public static int smallTextSize;
    public static int smsMessageBoxChoice;
    public static int statusOffset;
    public static int stockPondFlag;
    public static int stockPondId;
    public static int stockPondWarn;
    public static int syncTimestamp;
    public static int synchroAuto;
    public static int tableF10;
    public static int tablePageSize;
    public static int tableRowCount;
    public static int tableStretch;
    public static int taskBarHeight;
    public static int textSize;
    public static int textSize10;
    public static int textSize12;
    public static int textSize15;
    public static int textSize16;
    public static int textSize18;
    public static int textSize20;
    public static int textSize24;
    public static int textSize54;
    public static int textSizeMedium;
    public static int textSizeSmall;
    public static int timeKline;
    public static int timeMinute;
    public static int timeRank;
    public static int titleBarHeight;
    public static int titleHeight;
    public static int topOffset;
    public static int topicFlag;
    public static int tradeRequestType;
    public static int userPriorityFlag;
    public static int viewState;
    public static int warningId;
    public static int widthPercent;
    public static int zoomX;
    public static int zxgMsgSetting;
    public static long clockMillis;
    public static long currentTime;
    public static long lastActionTime;
    public static long lastActiveTime;
    public static long lastRefreshTime;
    public static long lastSendInfoTime;
    public static long lastTipTime;
    public static long lastTradeCheckTime;
    public static long lastTradeTime;
    public static long limits;
    public static long loginKey;
    public static long loginTime;
    public static long requestStartTime;
    public static long smsSendTime;
    public static long tradeActiveTime;
    public static long tradeLoginTime;
    public static float density;
    public static float scaleLong;
    public static boolean adClosed;
    public static boolean adReady;
    public static boolean customMenuEnabled;
    public static boolean customPagesEnabled;
    public static boolean decisionRight;
    public static boolean flagTwo;
    public static boolean forceRegister;
    public static boolean hasAdvancedRight;
    public static boolean hasDecisionFlag;
    public static boolean hasDecisionRight;
    public static boolean hasLevel2;
    public static boolean homeShown;
    public static boolean launchFlag;
    public static boolean loadUrlDefault;
    public static boolean loadedFlag;
    public static boolean loadingFlag;
    public static boolean pendingFlag;
    public static boolean rightFlag;
    public static boolean startupFlag;
    public static boolean usingDirectIp;
    /**
     * These Strings start null, so a method call on one before assignment throws
     * NullPointerException, unlike the fields above that start as empty strings.
     */
    public static String clientInfo;
    public static String departCode;
    public static String deviceInfo;
    public static String downloadUrl;
    public static String hundredMillionText;
    public static String loginSessionId;
    public static String loginToken;
    public static String newVersion;
    public static String notice;
    public static String phoneNumber;
    public static String phoneVerify;
    public static String platform;
    public static String platformId;
    public static String platformName;
    public static String stockCode;
    public static String systemId;
    public static String tenThousandText;
    public static String titleInfo;
    public static String updateNote;
    public static String userCode;
    public static String userPassword;
    public static String userRanId;
    public static String version;
    public static String versionName;
    /**
     * Array references start null; the hotkey title, check and ID arrays come in three numbered
     * sets, and nothing here ties their lengths together.
     */
    public static String[] browseStockCodes;
    public static String[] commNames;
    public static String[] defaultColumnCodes;
    public static String[] hotkeyTitles;
    public static String[] hotkeyTitles2;
    public static String[] hotkeyTitles3;
    public static String[] loginTexts;
    public static String[] minuteCodes;
    public static String[] selectedCodes;
    public static boolean[] hotkeyChecks;
    public static boolean[] hotkeyChecks2;
    public static boolean[] hotkeyChecks3;
    public static byte[] hotkeyIds;
    public static byte[] hotkeyIds2;
    public static byte[] hotkeyIds3;
    public static byte[] messageBoxChoice;
    public static byte[] shortcutChoice;
    public static int[] limitValues;

    public static int[] shortcutMenu;
    public static Rect2 buttonRect;
    public static Rect2 contentRect;
    public static Rect2 galleryRect;
    public static Rect2 listRect;
    public static Rect2 tableRect;
    public static Rect2 titleRect;
    public static Bitmap selectorBitmap;
    public static Bitmap selectorHighlightBitmap;
    public static Bitmap[] iconBitmaps;
    public static Bitmap[] smallIconBitmaps;
    public static ControlItem[] customPages;
    public static ControlItem[] menuItems;
    public static DataConfig currentConfig;
    public static DataConfig selectedItem;

    /**
     * Names some trade screens read. The row height is the same as menuRowHeight, but this copy is
     * not kept in step with it.
     */
    public static int menuItemHeight = 50;
    public static float scale;
    /**
     * All three hold View objects, menuIconIds included; a static View keeps its Context reachable
     * until the field is cleared.
     */
    public static android.view.View popupAnchor;
    public static android.view.View menuIconIds;
    public static android.view.View menuAnchor;
    /**
     * Built when AppState is first initialized, so it is not null unless code reassigns it.
     */
    public static com.android.dazhihui.data.WarnCache dataCache = new com.android.dazhihui.data.WarnCache();
    public static int pendingUpdates;
    public static int pendingDeletes;
    /**
     * Like tradeList, these collections are created at class initialization and start empty rather
     * than null.
     */
    public static Vector<String> freeStocks = new Vector<String>();
    public static Vector<String> laterStocks = new Vector<String>();
    public static Vector<String> mineStockNames = new Vector<String>();
    public static Vector<String> warnCodes = new Vector<String>();
    public static Vector messageList = new Vector();
    public static Vector cachedItems = new Vector();
    public static Vector pendingItems = new Vector();
    public static Vector<int[]> menuTypes = new Vector<int[]>();
    public static Vector<String[]> menuArrays = new Vector<String[]>();
    public static Vector<String[]> tabTitles = new Vector<String[]>();
    public static Vector<int[]> tabPositions = new Vector<int[]>();
    public static Vector<String[]> subMenuLabels = new Vector<String[]>();
    public static Vector<String> subMenuTitles = new Vector<String>();
    /** One entry per ad slot (0 home, 1-3 the home menu's parts, 4 news list, 5 article); null: no ads. */
    public static Vector<AdConfig> adConfigs = new Vector<AdConfig>(java.util.Collections.nCopies(6, (AdConfig) null));
    public static Vector<NewsEntry> newsEntries = new Vector<NewsEntry>();
    /**
     * partPages, partPageEntries and homePageNames start null, while homePageUrls starts as an
     * empty list.
     */
    public static ArrayList<NewsEntry> partPages;
    public static ArrayList<NewsEntry> partPageEntries;
    public static ArrayList<String> homePageNames;
    public static ArrayList<String> homePageUrls = new ArrayList<String>();
    /**
     * Null until assigned, and a raw HashMap, so its values need casts.
     */
    public static HashMap sessionMap;

    /**
     * Calling equals on the literal returns false rather than throwing when ctFlag is null; only
     * the exact text "1" counts, so "01" or " 1" also give false.
     */
    public static boolean isCtSet() {
        return "1".equals(ctFlag);
    }
}
