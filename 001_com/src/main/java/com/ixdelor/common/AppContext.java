/*
 * Keeps the running client's shared state in one object that registers itself as the static
 * instance when constructed, so other code reaches it through getInstance. The constructor reads
 * the package version and builds the user-agent string. initStorage must then run before
 * httpManager, storageManager, updateManager or waitDialog are used, since it creates them. Static
 * helpers build a loading dialog, cache a default icon, read and write the local key-value store
 * and hide the soft keyboard. parseSelectData and parseCodeData turn the same JSON layout into
 * index-aligned key arrays and value maps, one set for search options and one for back-end codes.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用初始化相关数据
 */
public final class AppContext {

    // 默认字符串
    String defaultLabel = "";
    // 应用activity
    Activity activity;
    // 应用初始化标志
    boolean initialized;
    boolean ready;
    // 当前状态
    int state;
    public boolean loading = false;
    // 应用版本名
    public String versionName;
    // 平台名字
    String platformName;
    // 后退按钮历史记录
    Stack backStack;
    // 公共使用的单例模式
    private static AppContext instance;
    // 默认Logo icon
    private static Drawable defaultIcon = null;
    public static String savedCookie = null;
    private final int modeSingle = 0;
    private final int modeNested = 1;
    private final int modeList = 2;
    // 用户信息
    public String userName = "", sessionId = "";
    // http管理器
    public HttpManager httpManager;
    // 储存管理器
    public PackageManagerAndroid storageManager;

    public UpdateManager updateManager;
    // 是否调试
    public static boolean debugEnabled = false;
    public boolean closing = false;
    // 下载等待界面
    public WaitDialog waitDialog;
    // EMP
    public EMPView empView;
    public SQLiteDatabase database;
    public Bitmap snapshot;
    public String pendingUrl;
    public static boolean isForeground = false;
    public static int globalState = 0;
    public double longitude;
    public double latitude;
    // 历史记录
    public List<String> history = new ArrayList<String>();
    // 搜索关键字
    public HashMap<Integer, String> selectValues = null;
    public HashMap<Integer, HashMap<Integer, String>> selectNestedValues = null;
    public String[] selectKeys = null;
    public String[][] selectNestedKeys = null;
    // 搜索数据
    public HashMap<Integer, String> parsedValues = null;
    public HashMap<Integer, HashMap<Integer, String>> parsedNestedValues = null;
    public String[] parsedKeys = null;
    public String[][] parsedNestedKeys = null;
    // 返回结果
    public String selectedItem = null;
    public int selectedIndex = 0;
    public boolean hasSelection = false;
    public int selectionMode = 0;
    public boolean pageChanged = false;
    public boolean pageLoaded = false;
    // 首页当前标签页
    public int selectedTab = 0;
    public boolean hasSavedTab = false;
    // 待恢复的首页标签页
    public static boolean pendingTabRestore = false;
    public static int pendingTabIndex = 0;
    // 推送消息页面已打开
    public static boolean pushMessageOpened = false;
    // 首页需要刷新
    public boolean refreshPending = false;
    // 会话已重置
    public boolean sessionReset = false;
    // 记住的用户别名
    public String showUserName = null;
    // 原服务器地址（切换服务器前的地址，信道失败或超时时回退）
    public String defaultServerUri = "";
    // 附近商户模式（否则按城市、区域查询）
    public static boolean nearbyMode = false;
    // 地图已就绪
    public static boolean mapReady = false;
    // 动态密码键盘的对应关系
    public static String cachedSelectData = null;
    // 选择器状态
    public int pickerState = 0;
    public boolean pickerOpen = false;
    // 距离选项的索引
    public int distanceIndex = 0;
    // 网点查询范围
    public int rangeMode = 0;
    // 排序查询条件
    public String markQuery = "";
    // 网点查询的请求地址
    public List<String> searchUrls = new ArrayList<String>();
    // 网点搜索的候选项
    public String[] items = null;
    // 前台任务已开始
    public boolean foregroundTaskStarted = false;
    // 选中的商户编号
    public String selectedShopCode = "";
    // 保存的二维码图片
    public Bitmap savedBitmap = null;
    // 密码键盘的按键对应关系
    public String[] keyNames = null;
    public String[] keyValues = null;
    public boolean keyPadShowing = false;
    public boolean loadFailed = false;
    // 表单提交的缓存与标志
    public static String submitCache = null;
    public boolean submitFlag = false;
    // IC卡圈存进行中
    public boolean iccardActive = false;
    // 语音助手正在重新登录
    public boolean isNLogining = false;
    // 会话：信道重建后通知监听者
    public Session session = new Session();
    public String switchValue = "true";
    public String extraInfo = "";

    /**
     * 构造方法
     *
     * @param act 界面工作区
     */
    public AppContext(final Activity act) {
        super();
        // Set before the try block, so getInstance returns this object even if the package lookup
        // below fails; each new construction replaces the previous instance.
        instance = this;
        try {
            this.activity = act;
            PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
            this.platformName = AppConfig2.platformName;
            // String.valueOf turns a missing versionName into the text "null", so the versionName
            // field is never null after this line.
            this.versionName = new StringBuilder(String.valueOf(info.versionName)).toString();
            this.backStack = new Stack();
            this.initialized = true;
            this.state = 0;
            this.ready = false;
            // Must follow the versionName assignment; it also sets AppConfig2.userAgent as a side
            // effect.
            AppConfig2.buildUserAgent(this.platformName, this.versionName);
            // 初始化异常提示
            if (this.errorDialogHelper == null) {
                this.errorDialogHelper = new ErrorDialogHelper();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Utils.printException(e);
        }
    }

    /**
     * 得到等待中对话框
     *
     * @param msg 后台消息
     * @param cxt 界面上下文
     * @return 等待对话框
     */
    public static Dialog createLoadingDialog(final String msg, final Activity cxt) {
        // Inflates the progress layout and writes msg into its text view; the dialog is returned
        // unshown, so the caller must call show().
        LayoutInflater inflater = LayoutInflater.from(cxt);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.progressdialog, null);
        ((TextView) layout.findViewById(R.id.loading_txt)).setText(msg);
        Dialog loadingDialog = new Dialog(cxt, R.style.myDialogTheme);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The window fills the screen, and dimAmount 0 leaves the content behind it undarkened;
        // the soft keyboard is kept hidden while the dialog shows.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        window.getAttributes().dimAmount = 0;// 屏幕灰度值
        return loadingDialog;
    }

    // 错误对话框
    private ErrorDialogHelper errorDialogHelper;

    // 获得默认的logo
    public static Drawable getDefaultDrawable(Context cxt) {
        // Loaded once and cached in a static; later calls return the cached drawable whatever
        // Context they pass.
        if (AppContext.defaultIcon == null) {
            AppContext.defaultIcon = cxt.getResources().getDrawable(R.drawable.defaultbutton);
        }
        return AppContext.defaultIcon;
    }

    // 返回单例
    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 存储数据到本地，键值对是字符串类型，key: null 直接返回，不需要向数据库引擎插入该数据
     *
     * @param key   传入的key
     * @param value 传入的value
     */
    public static void saveToDb(final String key, final String value) {
        // A null key returns without touching the store; a null value is passed through as given.
        if (key != null) {
            PackageManagerAndroid.ANDROIDDB.save(key, value);
        }
    }

    /**
     * 隐藏输入窗口
     *
     * @param act
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, and getWindowToken would then throw,
        // so the focus check guards that call.
        if (imm.isActive() && act.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 读取本地数据库数据，数据存在且不为空，则返回得到的数据，否则返回 null
     *
     * @param key 存储的key
     * @return 返回get方法获得的结果
     */
    public static String readFromDb(String key) {
        String ret = PackageManagerAndroid.ANDROIDDB.get(key);
        // An empty stored string counts as absent: after saveToDb("k", "") this returns null for
        // "k", just as it does for a key never saved.
        if (ret == null || "".equalsIgnoreCase(ret)) {
            return null;
        } else {
            return ret;
        }
    }

    // 初始化网络与存储管理器
    public final void initStorage(Activity hostActivity) {
        // Each object is created only when null, so repeated calls reuse them, but permDB_.init()
        // and initStorage() run on every call. httpManager and storageManager are created first
        // because UpdateManager takes both.
        if (this.httpManager == null) {
            this.httpManager = new HttpManager(hostActivity);
        }
        if (this.storageManager == null) {
            this.storageManager = new PackageManagerAndroid(hostActivity);
        }
        this.storageManager.permDB_.init();
        if (this.updateManager == null) {
            this.updateManager = new UpdateManager(this, this.httpManager, this.storageManager,
                    hostActivity);
        }
        if (this.waitDialog == null) {
            this.waitDialog = new WaitDialog();
        }
        this.storageManager.initStorage();
    }

    /** 显示异常对话框 */
    public final void showErrorDialog(Activity act, String msg) {
        // Replaces the stored activity with act on every call, so later uses of this.activity see
        // the most recent caller.
        this.activity = act;
        if (errorDialogHelper == null) {
            errorDialogHelper = new ErrorDialogHelper();
        }
        errorDialogHelper.showError(this.activity, this, msg);
    }

    /**
     * 搜索，数据解析
     *
     * @param result
     */
    public final void parseSelectData(String result) {
        // 创建hashmap记录搜索关键字
        parsedValues = new HashMap<Integer, String>();
        // Both maps are new on every call, but parsedKeys and parsedNestedKeys are replaced only
        // when the array is non-empty, so input "[]" leaves the arrays from the previous call
        // beside empty maps.
        parsedNestedValues = new HashMap<Integer, HashMap<Integer, String>>();
        try {
            // 先把整体的json结构包装起来
            JSONArray arr = new JSONArray(result);
            // Expects an array of one-key objects whose value is either a scalar or an array of
            // one-key objects. Example: [{"a":1},{"b":[{"x":"9"},{"y":"8"}]}] gives parsedKeys
            // {"a","b"}, parsedValues {0:"1"}, parsedNestedKeys {{}, {"x","y"}} and
            // parsedNestedValues {1:{0:"9",1:"8"}}; the outer index i is shared by all four.
            if (arr.length() > 0) {
                parsedKeys = new String[arr.length()];
                parsedNestedKeys = new String[arr.length()][];
                // 开始循环主arr，找出里面的每一个json对象
                for (int i = 0; i < arr.length(); i++) {
                    // 包装每一个json对象
                    JSONObject single = new JSONObject(arr.getString(i));
                    // 取出主key
                    Iterator<?> iter = single.keys();
                    // Only one key per object is read. An empty object {} makes next() throw
                    // NoSuchElementException, which is not a JSONException and so is not caught
                    // below.
                    String key = iter.next().toString();
                    parsedKeys[i] = key;
                    // 取出主key对应的value
                    Object obj = single.get(key);
                    if (obj instanceof JSONArray) {
                        JSONArray subArr = new JSONArray(obj.toString());
                        // An empty nested array adds no map entry and leaves parsedNestedKeys[i]
                        // null rather than an empty array, unlike the scalar branch.
                        if (subArr.length() > 0) {
                            String[] subKey = new String[subArr.length()];
                            HashMap<Integer, String> nestedValue = new HashMap<Integer, String>();
                            for (int j = 0; j < subArr.length(); j++) {
                                // 搜索二级关键字
                                JSONObject subSingle = new JSONObject(subArr.getString(j));
                                Iterator<?> subIter = subSingle.keys();
                                // 取出次级key值
                                subKey[j] = subIter.next().toString();
                                // toString stores every value as text, so a number 9 and a string
                                // "9" end up the same.
                                nestedValue.put(j, subSingle.get(subKey[j]).toString());
                            }
                            parsedNestedValues.put(i, nestedValue);
                            parsedNestedKeys[i] = subKey;
                        }
                    } else {
                        // 默认取出search选项
                        parsedValues.put(i, obj.toString());
                        parsedNestedKeys[i] = new String[0];
                    }
                }
            }
        } catch (JSONException e) {
            Utils.printException(e);
        }
    }

    // 后台处理数据，记录第一步选择的字段对应的value
    public HashMap<Integer, String> codeValues = null;
    // 后台处理数据，记录二级字段下的key
    public HashMap<Integer, HashMap<Integer, String>> codeNestedValues = null;
    // 后台处理字段
    public String[] codeKeys = null;
    public String[] codes;
    public String[] titles;
    public String[][] codeNestedKeys = null;

    /**
     * 后台处理数据，将数据插入到hashmap中
     *
     * @param result
     */
    public final void parseCodeData(String result) {
        // 创建hashmap对象，保存后台处理key对应的一个value对象
        codeValues = new HashMap<Integer, String>();
        // 后台处理数据，也可能是多层二级结构
        codeNestedValues = new HashMap<Integer, HashMap<Integer, String>>();
        // Follows the same layout and steps as parseSelectData but writes codeKeys, codeValues,
        // codeNestedKeys and codeNestedValues instead; the same rules hold for empty input, empty
        // nested arrays, empty objects and parse errors.
        try {
            JSONArray arr = new JSONArray(result);
            if (arr.length() > 0) {
                codeKeys = new String[arr.length()];
                codeNestedKeys = new String[arr.length()][];
                // 循环主次数组
                for (int i = 0; i < arr.length(); i++) {
                    // 包装每一个json对象
                    JSONObject single = new JSONObject(arr.getString(i));
                    // 取出主Key
                    Iterator<?> iter = single.keys();
                    String key = iter.next().toString();
                    // 将第一层key放入字段中
                    codeKeys[i] = key;
                    // 取出key对应一级数组
                    Object obj = single.get(key);
                    if (obj instanceof JSONArray) {
                        JSONArray subArr = new JSONArray(obj.toString());
                        if (subArr.length() > 0) {
                            String[] subKey = new String[subArr.length()];
                            // 创建哈希表
                            HashMap<Integer, String> nestedValue = new HashMap<Integer, String>();
                            for (int j = 0; j < subArr.length(); j++) {
                                // 取出下一层的元素
                                JSONObject subSingle = new JSONObject(subArr.getString(j));
                                // 取出次级key
                                Iterator<?> subIter = subSingle.keys();
                                subKey[j] = subIter.next().toString();
                                // 打包后台处理的次级数组
                                nestedValue.put(j, subSingle.get(subKey[j]).toString());
                            }
                            codeNestedValues.put(i, nestedValue);
                            codeNestedKeys[i] = subKey;
                        }
                    } else {
                        // 默认正常取次级处理
                        codeValues.put(i, obj.toString());
                        codeNestedKeys[i] = new String[0];
                    }
                }
            }
        } catch (JSONException e) {
            // 打印异常信息
            Utils.printException(e);
        }
    }
}
