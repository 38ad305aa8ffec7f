/*
 * Holds the home screen's menu, ad, notice and city data and rebuilds it from JSON. The
 * constructor first parses the offline file mainPage.json into offlineJson, which the e-bank menu,
 * form, settings, search-type and city parsers all read. Server JSON from applyMainPageJson or the
 * login response is then stored in mainJson and spread into the ad, news, notice, recommend and
 * user lists. handleLogin persists the login fields, posts refresh runnables to the UI thread and
 * ends by sending message 1 to the home handler. logout and rebuildMenu clear the login flags that
 * handleLogin sets.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;
import com.ixdelor.download.PinyinUtil;
import com.ixdelor.download.PushDatabaseHelper;
import com.ixdelor.download.PinyinScope;
import com.ixdelor.download.PushSettings;
import com.ixdelor.model.TreeNode;
import com.ixdelor.ui.BCMEditionChange;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.specialwidget.addresslist.bean.AddressListInfos;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.NotificationUtils;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MainPageManager {
    /**
     * Static, so it is shared by every instance; handleLogin sets it only when clientStatus is "1"
     * and a contractNo or bankUserCode is present, and logout and rebuildMenu reset it.
     */
    public static boolean isLoggedIn = false;
    public  String checkInfo = null;
    public JSONObject mainJson = null;
    public JSONObject offlineJson = null;
    /**
     * Number of recommended items at the front of displayItems, so it is also the index where user
     * items start: 2 recommended and 3 user items give recommend at 0-1, user at 2-4 and the add
     * tile at 5.
     */
    public  int recommendCount = 0;
    /**
     * Slot 0 is the home page title; parseEbankMenu replaces the whole array with length n+1 and
     * fills slots 1..n, so slot 0 must be set again after every such parse.
     */
    public String[] menuTitles = new String[1];
    /**
     * Ordered as recommended items, then user items, then one trailing "menuitem_add" tile;
     * saveUserList relies on that tile being last.
     */
    public ArrayList<Map<String, Object>> displayItems = new ArrayList<Map<String, Object>>();
    /**
     * Entry 0 is a placeholder map whose imageURL and contentURL are both "weather"; real ads
     * follow it.
     */
    public ArrayList<Map<String, Object>> adItems = new ArrayList<Map<String, Object>>();
    public ArrayList<TreeNode> cities = new ArrayList<TreeNode>();
    public ArrayList<TreeNode> hotCities = new ArrayList<TreeNode>();
    /**
     * Parallel to certificateNames: index i of both arrays comes from the same certificateType
     * entry.
     */
    public String[] certificateValues = new String[0];
    public String[] certificateNames = new String[0];
    public String loginUrl = "";
    public String registUrl = "";
    public String menuUp = "";
    public String unreadCount = "";
    public BCMEditionChange editionChange = null;
    public Context context;
    public Handler handler;
    public List<AddressListInfos> addressList = new ArrayList<>();
    public ArrayList<Map<String, Object>> recommendItems;
    public ArrayList<Map<String, Object>> userItems;
    /**
     * Only the first three ebankMenu entries get channel lists (first, second, third); later
     * entries only contribute titles.
     */
    public ArrayList<Map<String, Object>> firstChannels;
    public ArrayList<Map<String, Object>> secondChannels;
    public ArrayList<Map<String, Object>> thirdChannels;
    public ArrayList<Map<String, Object>> settingItems;
    public ArrayList<Map<String, Object>> pushNotices;
    public ArrayList<Map<String, Object>> newsItems = new ArrayList<Map<String, Object>>();
    public ArrayList<Map<String, Object>> noticeItems = new ArrayList<Map<String, Object>>();
    public ArrayList<Map<String, Object>> extraMenuItems;
    public ArrayList<Map<String, Object>> spareMenuItems;

    public MainPageManager(Context context) {
        this.context = context;

        try {
            // Default offline file; if reading or parsing it throws, the exception is caught and
            // offlineJson stays null, which every parser below checks before use.
            String offlineFile = "mainPage.json";
            if (mainJson != null) {
                offlineFile = mainJson.getString("offlineFile");
            }
            if (offlineFile != null) {
                String data = Utils.getFileFromOffline(offlineFile);
                Utils.printOutToConsole("------offline------" + data);
                offlineJson = new JSONObject(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These parsers all read offlineJson, so they must run after it is loaded above.
        parseEbankMenu(offlineJson);
        parseForm();

        parseSettings(offlineJson);
        parseSearchTypes();

        // Created empty here and not filled by the constructor, so recommendCount below comes out
        // 0 until applyPageData parses a "recommend" array.
        recommendItems = new ArrayList<Map<String, Object>>();
        userItems = new ArrayList<Map<String, Object>>();
        recommendItems.clear();
        userItems.clear();
        displayItems.clear();
        try {
            // Source order for the user's icons: the "user" array of the stored "UserList" object,
            // else the stored "TempHomeList" array, else the offline "my_favorite" array.
            String data = PackageManagerAndroid.ANDROIDDB.get("UserList");
            JSONArray userlist = null;
            if (data != null && !"".equalsIgnoreCase(data)) {
                JSONObject objectlist = new JSONObject(data);
                userlist = objectlist.getJSONArray("user");
            }
            if (userlist == null || userlist.length() <= 0) {
                if (userlist == null || userlist.length() <= 0) {
                    data = PackageManagerAndroid.ANDROIDDB.get("TempHomeList");
                    if (data != null && !"".equalsIgnoreCase(data)) {
                        userlist = new JSONArray(data);
                    }
                }
                if (offlineJson != null) {
                    if (userlist == null || userlist.length() <= 0) {
                        userlist = offlineJson.getJSONArray("my_favorite");
                        if (userlist != null) {
                            // Caches the offline favourites under TempHomeList, so later starts
                            // find them at the second step without going back to the offline file.
                            PackageManagerAndroid.ANDROIDDB.save("TempHomeList", userlist.toString());
                        }
                    }
                }
            }
            // With every source empty, userlist is still null and parseMenuItems returns an empty
            // list.
            userItems = parseMenuItems(userlist);
            if (recommendItems != null) {
                recommendCount = recommendItems.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // addAll at index 0 twice: the user items go in first, then the recommended items are
        // inserted ahead of them, giving recommend-then-user order.
        displayItems.clear();
        displayItems.addAll(0, userItems);
        displayItems.addAll(0, recommendItems);
        // The add-app tile is appended after both groups, so it is always the last display item.
        Map<String, Object> addApp = new HashMap<String, Object>();
        addApp.put("id", "menuitem_add");
        addApp.put("name", "添加应用");
        displayItems.add(addApp);

        // The "university" edition fills cities from the PROVINCE table; every other edition reads
        // city lists from the offline JSON.
        String ver = AppContext.getInstance()
                               .readFromDb("version");
        if (ver != null && ver.equalsIgnoreCase("university")) {
            loadProvinces();
        } else {
            loadCityList();
        }
        Map<String, Object> weatherImage = new HashMap<String, Object>();
        weatherImage.put("imageURL", "weather");
        weatherImage.put("contentURL", "weather");
        // HashMap equality compares entries, so contains finds an earlier weather map with the
        // same two values and prevents a duplicate placeholder.
        if (!adItems.contains(weatherImage)) {
            adItems.add(0, weatherImage);
        }
        // Set after parseEbankMenu has reallocated menuTitles, which left slot 0 null.
        menuTitles[0] = "我的首页";
        applyMainPageJson(null);
    }

    /**
     * Returns colleges of one province, reusing TreeNode fields: id holds the NAME column, order
     * holds ID and type holds TYPE. An empty result or any exception gives an empty list.
     */
    public static ArrayList<TreeNode> loadColleges(int provinceId) {

        ArrayList<TreeNode> list = new ArrayList<TreeNode>();
        SQLiteDatabase db = AppContext.getInstance().database;
        try {
            String[] params = new String[] { String.valueOf(provinceId) };
            // The province id is bound through the ? placeholder instead of being pasted into the
            // SQL text.
            Cursor c = db.rawQuery("select * from COLLEGE where PROVINCEID=?",
                    params);

            if (c != null && c.getCount() > 0) {
                String name = "";
                while (c.moveToNext()) {
                    TreeNode treeNode = new TreeNode();
                    name = c.getString(c.getColumnIndex("NAME"));
                    int id = c.getInt(c.getColumnIndex("ID"));
                    int collegeType = c.getInt(c.getColumnIndex("TYPE"));
                    treeNode.id = name;
                    treeNode.order = id;
                    treeNode.type = collegeType;
                    list.add(treeNode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Turns an array of {id, name, url, user_id} objects into maps with those four keys. A null
     * array gives an empty list. id, name and url are required: getString throws when one is
     * missing, and because the catch sits outside the loop, the items parsed before the bad entry
     * are kept and the rest are dropped. For example, with three entries where the second has no
     * url, the result holds only the first.
     */
    private  static ArrayList<Map<String, Object>> parseMenuItems(
            JSONArray list) {
        ArrayList<Map<String, Object>> menu_items = new ArrayList<Map<String, Object>>();
        try {
            if (list != null) {
                int max = list.length();
                for (int i = 0; i < max; i++) {
                    JSONObject item = list.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    String name = item.getString("name");
                    String url = item.getString("url");
                    String id = item.getString("id");
                    map.put("id", id);
                    if (name == null) {
                        name = "";
                    }
                    map.put("name", name);
                    if (url == null) {
                        url = "";
                    }
                    map.put("url", url);
                    String user_id = null;
                    // Separate try so that a missing user_id does not abort the whole list;
                    // missing or empty values become "undefined".
                    try{
                        user_id = item.getString("user_id");
                    }catch(Exception e){}
                    if (user_id == null || user_id.equals("")){
                        map.put("user_id", "undefined");
                    }else{
                        map.put("user_id", user_id);
                    }
                    menu_items.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menu_items;
    }

    /**
     * Replaces the recommend and user lists from one ebankMenu page that has "name", "recommend"
     * and "user". If a key is missing, the exception skips the rebuild at the end, so displayItems
     * keeps its previous contents while the lists have already been cleared.
     */
    void applyPageData(JSONObject page) {
        try {
            if (recommendItems != null) {
                recommendItems.clear();
            }
            if (userItems != null) {
                userItems.clear();
            }

            menuTitles[0] = page.getString("name");
            JSONArray _recommends = page.getJSONArray("recommend");
            recommendItems = parseMenuItems(_recommends);

            // The stored list is read before the server list is parsed so it can serve as the
            // fallback below.
            String data = PackageManagerAndroid.ANDROIDDB.get("UserList");
            JSONArray _users = page.getJSONArray("user");
            userItems = parseMenuItems(_users);
            Utils.printOutToConsole("初始化首页数据的时候，得到的首页图标数(不包含强推)"
                    + userItems.size());
            // Falls back to the locally saved icons only when the server sends none and the stored
            // object actually has a "user" key.
            if (userItems.size() == 0 && !TextUtils.isEmpty(data)
                    && new JSONObject(data).has("user")) {// 服务端未返回图标时使用本地保存的列表
                userItems = parseMenuItems(new JSONObject(data)
                        .getJSONArray("user"));
            }

            if (recommendItems != null) {
                recommendCount = recommendItems.size();
            }

            // Same ordering as in the constructor: recommended first, user next, add tile last.
            displayItems.clear();
            displayItems.addAll(0, userItems);
            displayItems.addAll(0, recommendItems);
            Map<String, Object> addApp = new HashMap<String, Object>();
            addApp.put("id", "menuitem_add");
            addApp.put("name", "添加应用");
            displayItems.add(addApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each {content, url} entry to a map with those keys; as in parseMenuItems, a missing key
     * keeps the entries before it and drops the rest.
     */
    private  static ArrayList parseBanners(JSONArray list) {
        ArrayList menu_items = new ArrayList<Map<String, Object>>();
        try {
            int max = list.length();
            for (int i = 0; i < max; i++) {
                JSONObject item = list.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                String content = item.getString("content");
                String url = item.getString("url");
                if (content == null) {
                    content = "";
                }
                map.put("content", content);
                if (url == null) {
                    url = "";
                }
                map.put("url", url);
                menu_items.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menu_items;
    }

    /**
     * Rebuilds the tab titles and channel lists. For example, four menus give menuTitles of length
     * 5 with titles at 1..4, channel lists for the first three, and a null slot 0. If one entry
     * fails, the later titles stay null.
     */
    private  void parseEbankMenu(JSONObject _mainPage) {
        try {
            if (_mainPage != null) {
                JSONArray ebankMenu = _mainPage.getJSONArray("ebankMenu");
                if (ebankMenu != null) {
                    int max = ebankMenu.length();
                    menuTitles = new String[max + 1];
                    for (int i = 0; i < max; i++) {
                        JSONObject menu = ebankMenu.getJSONObject(i);
                        menuTitles[i + 1] = menu.getString("name");
                        JSONArray channels = menu.getJSONArray("channels");
                        if (i == 0) {
                            firstChannels = parseMenuItems(channels);
                        } else if (i == 1) {
                            secondChannels = parseMenuItems(channels);
                        } else if (i == 2) {
                            thirdChannels = parseMenuItems(channels);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills settingItems from the "setting" array; a missing key leaves the previous settingItems
     * in place.
     */
    private  void parseSettings(JSONObject _mainPage) {
        try {
            if (_mainPage != null) {
                JSONArray _setting = _mainPage.getJSONArray("setting");
                if (_setting != null) {
                    settingItems = parseMenuItems(_setting);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the stored comma-separated "NewChannelList" for an entry equal to the whole url,
     * ignoring case. With a stored "a,b", the url "B" matches. Entries are not trimmed, so with
     * "a, b" the url "b" does not match " b". A null or empty url always gives false.
     */
    public static boolean isNewChannel(String url) {
        if (url != null && !"".equalsIgnoreCase(url)) {
            String _newChanel = PackageManagerAndroid.ANDROIDDB.get("NewChannelList");
            if (_newChanel != null && !"".equalsIgnoreCase(_newChanel)) {
                String[] _list = _newChanel.split(",");
                if (_list != null) {
                    for (String str : _list) {
                        if (str.equalsIgnoreCase(url)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when the stored "pushMessage" value equals "true", ignoring case.
     */
    public static  boolean isPushMessageOn() {
        String _pushMessage = PackageManagerAndroid.ANDROIDDB.get("pushMessage");
        if (_pushMessage.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Reads loginUrl, registUrl and the certificate types from the offline "form" object. Both
     * arrays are sized before the loop, so a failing entry leaves the later slots null.
     */
    private  void parseForm() {
        try {
            if (offlineJson != null) {
                JSONObject _form = offlineJson.getJSONObject("form");
                if (_form != null) {
                    loginUrl = _form.getString("loginUrl");
                    registUrl = _form.getString("registUrl");
                    JSONArray types = _form.getJSONArray("certificateType");
                    if (types != null) {
                        int max = types.length();
                        certificateValues = new String[max];
                        certificateNames = new String[max];
                        for (int i = 0; i < max; i++) {
                            JSONObject item = types.getJSONObject(i);
                            certificateNames[i] = item.getString("name");
                            certificateValues[i] = item.getString("value");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds adItems from mainJson's "ad" array, mapping img_url to imageURL and content_url to
     * contentURL. It does nothing when mainJson is null. After the clear it re-adds the weather
     * placeholder first, so a missing "ad" key leaves only that placeholder.
     */
    private  void loadAds() {
        JSONObject _mainPage = mainJson;
        try {
            if (_mainPage != null) {
                adItems.clear();
                Map<String, Object> weatherImage = new HashMap<String, Object>();
                weatherImage.put("imageURL", "weather");
                weatherImage.put("contentURL", "weather");
                if (!adItems.contains(weatherImage)) {
                    adItems.add(0, weatherImage);
                }
                JSONArray ebankList = mainJson.getJSONArray("ad");
                if (ebankList != null) {
                    int max = ebankList.length();
                    for (int i = 0; i < max; i++) {
                        JSONObject banner = ebankList.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        String imageURL = banner.getString("img_url");
                        String contentURL = banner.getString("content_url");
                        if (imageURL == null) {
                            imageURL = "";
                        }
                        map.put("imageURL", imageURL);
                        if (contentURL == null) {
                            contentURL = "";
                        }
                        map.put("contentURL", contentURL);
                        adItems.add(map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the offline "searchType" array into AppContext. Each entry is a single-key object
     * whose value is either a scalar or an array of single-key objects. For example,
     * [{"All":"0"},{"Type":[{"A":"1"},{"B":"2"}]}] gives selectKeys ["All","Type"], selectValues
     * {0:"0"}, selectNestedKeys [[], ["A","B"]] and selectNestedValues {1:{0:"1",1:"2"}}.
     */
    private  void parseSearchTypes() {
        // The value maps are reset on every call, even when there is no offline JSON to fill them
        // again.
        AppContext.getInstance().selectValues = new HashMap<>();
        AppContext.getInstance().selectNestedValues = new HashMap<>();
        JSONObject _mainPage = offlineJson;
        try {
            if (_mainPage != null) {
                JSONArray ebankList = offlineJson.getJSONArray("searchType");
                if (ebankList != null && ebankList.length() > 0) {
                    AppContext.getInstance().selectKeys = new String[ebankList.length()];
                    AppContext.getInstance().selectNestedKeys = new String[ebankList.length()][];
                    for (int i = 0; i < ebankList.length(); i++) {
                        JSONObject item = new JSONObject(ebankList.getString(i));
                        // Only the first key from keys() is used, so any further keys in an entry
                        // are ignored.
                        String key = item.keys().next().toString();
                        AppContext.getInstance().selectKeys[i] = key;
                        Object value = item.get(key);
                        if (value instanceof JSONArray) {
                            JSONArray _nestedArray = new JSONArray(value.toString());
                            // An empty nested array stores nothing, which leaves
                            // selectNestedKeys[i] null rather than empty.
                            if (_nestedArray.length() > 0) {
                                String[] _names = new String[_nestedArray.length()];
                                HashMap<Integer, String> _map = new HashMap<Integer, String>();
                                for (int j = 0; j < _nestedArray.length(); j++) {
                                    JSONObject _json = new JSONObject(
                                            _nestedArray.getString(j));
                                    String _key = _json.keys().next().toString();
                                    _names[j] = _key;
                                    _map.put(j, _json.get(_key).toString());
                                }
                                AppContext.getInstance().selectNestedValues.put(i, _map);
                                AppContext.getInstance().selectNestedKeys[i] = _names;
                            }
                        } else {
                            AppContext.getInstance().selectValues.put(i, value.toString());
                            AppContext.getInstance().selectNestedKeys[i] = new String[] {};
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the menus and settings from the "MAINJSON" value in storage, then reloads the
     * cities and the weather placeholder. The title in slot 0 is set last because parseEbankMenu
     * replaces the array.
     */
    public final void reloadMainJson() {
        String mainPage = PackageManagerAndroid.ANDROIDDB.get("MAINJSON");
        if (!TextUtils.isEmpty(mainPage)) {
            try {
                JSONObject _mainPage = new JSONObject(mainPage);
                parseEbankMenu(_mainPage);
                parseSettings(_mainPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String ver = AppContext.getInstance().readFromDb("version");
        if (ver != null && ver.equalsIgnoreCase("university")) {
            loadProvinces();
        } else {
            loadCityList();
        }
        Map<String, Object> weatherImage = new HashMap<>();
        weatherImage.put("imageURL", "weather");
        weatherImage.put("contentURL", "weather");
        if (!adItems.contains(weatherImage)) {
            adItems.add(0, weatherImage);
        }
        menuTitles[0] = "我的首页";
    }

    /**
     * Clears the login flags and the offline data cache, then asks the update manager to rebuild
     * the channel with the current handler, which switchServer assigns before calling here.
     */
    public final void logout(Activity ctx) {
        LPToastUtil.isBuildChannel = false;
        isLoggedIn = false;
        NotificationUtils.isLogin = false;
        NewOffLineDateCache.getInstance()
                           .resetCacheMap();
        AppContext.getInstance().updateManager.establishChannelSilently(ctx, handler);
    }

    /**
     * Expects newAddress, param and migrateStt in the result; if any is missing, getString throws,
     * so neither the handler nor logout is reached.
     */
    public final void switchServer(Activity ctx, String result) {
        try {
            JSONObject object = new JSONObject(result);

            String newAddress = object.getString("newAddress");
            String parames = object.getString("param");
            if (!parames.equals("") && parames != null) {
                Utils.params_531 = parames;
            }
            // Read only so that a missing migrateStt aborts the switch; the value itself is not
            // used.
            object.getString("migrateStt");
            if (newAddress != null && !"".equals(newAddress)) {
                // 切换到新的服务器地址
                AppContext.getInstance().defaultServerUri = Utils.SERVER_URI;
                Utils.SERVER_URI = "http://" + newAddress;

                PackageManagerAndroid.ANDROIDDB.save("rebuild", "false");
            }

            // The handler must be set before logout, which passes this.handler to
            // establishChannelSilently.
            this.handler = new ExitDialogHandler(this, ctx);
            logout(ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty string is ignored. If parsing fails, mainJson keeps its previous value and
     * the rest of the method works on that. "news" and "notices" are optional and guarded by
     * has(). A missing "pushNotices" or "unreadCount" is caught and leaves the old value. The page
     * data is applied last, from the "ebankMenu" object.
     */
    public final void applyMainPageJson(String mainPage) {
        if (mainPage != null && !"".equalsIgnoreCase(mainPage)) {
            try {
                mainJson = new JSONObject(mainPage);
                menuUp = mainJson.getString("menuUp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadAds();
            if (mainJson != null) {
                try {
                    JSONArray notices = mainJson.getJSONArray("pushNotices");
                    if (notices != null) {
                        pushNotices = parseBanners(notices);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mainJson.has("news")) {
                    try {
                        newsItems = parseBanners(mainJson.getJSONArray("news"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mainJson.has("notices")) {
                    try {
                        noticeItems = parseBanners(mainJson.getJSONArray("notices"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    unreadCount = mainJson.getString("unreadCount");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mainJson != null) {
                try {
                    JSONObject _ebankMenu = mainJson
                            .getJSONObject("ebankMenu");
                    if (_ebankMenu != null) {
                        applyPageData(_ebankMenu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the user's own icons as the "UserList" value. Recommended items are removed by map
     * equality, and the last element is skipped because it is the add tile. For example, [rec1,
     * u1, u2, add] with rec1 recommended writes {'user':[{u1},{u2}]}, and the substring call drops
     * the trailing comma. If only the add tile remains, an empty string is saved, which the
     * constructor treats as no stored list.
     */
    public final void saveUserList(ArrayList<Map<String, Object>> array) {
        ArrayList<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>(
                array);
        if (recommendItems != null && recommendItems.size() > 0) {
            dataSource.removeAll(recommendItems);
        }
        Utils.printOutToConsole("上传成功后本地存了图标数是" + dataSource.size());
        String jSonStr = "";
        for (int i = 0; i < dataSource.size(); i++) {
            // 跳过最后一项
            if (i != dataSource.size() - 1) {
                Map<String, Object> map = dataSource.get(i);
                // The id key must be present, while a missing name or url is written as an empty
                // string.
                String id = map.get("id")
                               .toString();

                String name = "";
                if (map.get("name") != null) {
                    name = map.get("name")
                              .toString();
                }

                String url = "";
                if (map.get("url") != null) {
                    url = map.get("url")
                             .toString();
                }

                jSonStr += "{'id':'" + id + "','name':'" + name + "','url':'"
                        + url + "'},";

            }
        }
        if (!"".equalsIgnoreCase(jSonStr)) {
            jSonStr = "{'user':[" + jSonStr.substring(0, jSonStr.length() - 1)
                    + "]}";
        }
        PackageManagerAndroid.ANDROIDDB.save("UserList", jSonStr);
        dataSource.clear();
    }

    /**
     * Creates fresh cities and hotCities lists, so any references taken earlier still point to the
     * old contents. Each entry maps cityCode to url, cityName to id and branchNo to icon. Cities
     * are sorted with DelegateView, while hot cities keep their source order. A missing "citys"
     * key throws before "hotcitys" is read, which leaves hotCities empty.
     */
    public final void loadCityList() {
        cities.clear();
        cities = null;
        cities = new ArrayList<TreeNode>();
        hotCities.clear();
        hotCities = null;
        hotCities = new ArrayList<TreeNode>();
        JSONObject _mainPage = offlineJson;
        try {
            if (_mainPage != null) {
                JSONArray ebankList = offlineJson.getJSONArray("citys");
                if (ebankList != null) {
                    int max = ebankList.length();
                    for (int i = 0; i < max; i++) {
                        JSONObject city = ebankList.getJSONObject(i);
                        TreeNode cityNode = new TreeNode();
                        String cityCode = city.getString("cityCode");
                        String cityName = city.getString("cityName");
                        String branchNo = city.getString("branchNo");
                        if (cityCode == null) {
                            cityCode = "";
                        }
                        if (cityName == null) {
                            cityName = "";
                        }
                        if (branchNo == null) {
                            branchNo = "";
                        }
                        cityNode.url = cityCode;
                        cityNode.id = cityName;
                        cityNode.icon = branchNo;
                        cities.add(cityNode);
                    }
                    Collections.sort(cities, new DelegateView(this));
                }
                ebankList = offlineJson.getJSONArray("hotcitys");
                if (ebankList != null) {
                    int max = ebankList.length();
                    for (int i = 0; i < max; i++) {
                        JSONObject city = ebankList.getJSONObject(i);
                        TreeNode cityNode = new TreeNode();
                        String cityCode = city.getString("cityCode");
                        String cityName = city.getString("cityName");
                        String branchNo = city.getString("branchNo");
                        if (cityCode == null) {
                            cityCode = "";
                        }
                        if (cityName == null) {
                            cityName = "";
                        }
                        if (branchNo == null) {
                            branchNo = "";
                        }
                        cityNode.url = cityCode;
                        cityNode.id = cityName;
                        cityNode.icon = branchNo;
                        hotCities.add(cityNode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleLogin(String data) throws JSONException {
        String code = null;
        if (data != null && !data.equalsIgnoreCase("")) {
            // Parallel arrays of escape sequences and their replacements, paired by index;
            // "***###" in the raw text is turned back into "&" before parsing.
            String[] escapes = { "***###" };
            String[] replacements = { "&" };
            int len = escapes.length;
            for (int i = 0; i < len; i++) {
                data = data.replace(escapes[i], replacements[i]);
            }
        }

        // A missing "loginParams" or "clientStatus" throws out of the method, since only
        // JSONException is declared and no local catch covers these two reads.
        JSONObject jsonObj = new JSONObject(data);
        JSONObject loginParams = jsonObj.getJSONObject("loginParams");
        String bankUserCode = null;
        if (loginParams != null) {
            final String clientStatus = loginParams
                    .getString("clientStatus");
            try{
                bankUserCode = loginParams.getString("bankUserCode");
            }catch(Exception e){
                Utils.printException(e);
            }
            try{
                // The whole login response becomes mainJson, so loadAds reads its "ad" array and a
                // later rebuildMenu reads its "ebankMenu".
                mainJson = jsonObj;

                loadAds();


                ((Activity) context).runOnUiThread(new HomeDataRunnable(this));


                if (mainJson != null) {
                    if (mainJson.has("unreadCounts")) {
                        try {
                            if (mainJson.has("unreadCounts")) {
                                PackageManagerAndroid.ANDROIDDB.save(
                                        "unreadCounts",
                                        mainJson.getString("unreadCounts"));
                            }
                            ((Activity) context)
                                    .runOnUiThread(new RefreshSecondTabRunnable(
                                            this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (jsonObj.has("is_good_business")) {
                    String hsyflag = jsonObj
                            .getString("is_good_business");
                    PackageManagerAndroid.ANDROIDDB.save("HSYFLAG_DB",
                            hsyflag);
                }
                // 将分行号存入数据库
                String branch_No = "";
                // A missing or blank branchNo saves an empty string, which overwrites any branch
                // number stored earlier.
                if (loginParams.has("branchNo")) {
                    branch_No = loginParams.getString("branchNo");
                    if (branch_No == null
                            || !(branch_No.trim().length() > 0)) {
                        branch_No = "";
                    }
                }
                Utils.printOutToConsole("branchNo-------> " + branch_No);
                PackageManagerAndroid.ANDROIDDB.save("BRANCHNO_DB",
                        branch_No);

            }catch(Exception e){
                Utils.printException(e);
            }

            try{
                // If contractNo is missing, the exception leaves code null, which skips the
                // contract login branch below.
                code = loginParams.getString("contractNo");
                if (!"".equals(code) && code != null) {
                    // 版本变更
                    String ver = AppContext.getInstance().readFromDb("version");
                    if (ver != null && ver.equalsIgnoreCase("university")) {
                        editionChange = BCMEditionChange.editionInstance;
                        editionChange.switchVersionInBackground();
                    }

                    PackageManagerAndroid.ANDROIDDB.save("CONTRACTNO_DB", code);
                }
                // Reached only with a non-null code, because getString throws instead of returning
                // null; stores the current server URI and the display name, or an empty name when
                // none is set.
                if (!"".equals(code)) {
                    // 将531服务器链接存入数据库
                    PackageManagerAndroid.ANDROIDDB.save("531_SERVER_URL",
                            Utils.SERVER_URI);
                    String bshowusername = AppContext.getInstance().showUserName;
                    if (bshowusername != null && !"".equals(bshowusername)) {
                        PackageManagerAndroid.ANDROIDDB.save("bShowUserName",
                                bshowusername);
                    } else {
                        PackageManagerAndroid.ANDROIDDB.save("bShowUserName",
                                "");
                    }
                }

            }catch(Exception e){
                Utils.printException(e);
            }

            // Contract login branch: it needs clientStatus "1" and a non-empty contractNo, sets
            // both login flags and clears the "rebuild" marker that switchServer sets to "false".
            if (clientStatus != null && clientStatus.equalsIgnoreCase("1")
                    && code != null && !"".equalsIgnoreCase(code)) {
                NotificationUtils.isLogin = true;
                isLoggedIn = true;
                PackageManagerAndroid.ANDROIDDB.save("rebuild", "");
                try {
                    ((Activity) context).runOnUiThread(new HomeUpdateRunnable(
                            this));
                    checkInfo = loginParams.getString("checkInfo");
                    if (checkInfo == null) {
                        checkInfo = "";
                    }
                } catch (Exception e) {
                    Utils.printException(e);
                }
                try {
                    JSONObject _ebankMenu = jsonObj
                            .getJSONObject("ebankMenu");
                    if (_ebankMenu != null) {
                        // 替换页面数据 on the UI thread, which reads the lists
                        ((Activity) context)
                                .runOnUiThread(new HomeLoadRunnable(this, _ebankMenu));
                    }
                } catch (Exception e) {
                    Utils.printException(e);
                }
            }

            // Bank-user branch with the same clientStatus test. When both contractNo and
            // bankUserCode are present, both branches run and the page load is posted twice.
            if (clientStatus != null && clientStatus.equalsIgnoreCase("1")
                    && bankUserCode != null
                    && !"".equalsIgnoreCase(bankUserCode)) {
                isLoggedIn = true;
                NotificationUtils.isLogin = true;
                UpdateManager newUpdate = AppContext.getInstance().updateManager;

                String _bankUserCode = loginParams.getString("bankUserCode");
                if (_bankUserCode != null) {
                    PackageManagerAndroid.ANDROIDDB.save("BankUserCode_DB",
                            _bankUserCode);
                }

                PackageManagerAndroid.ANDROIDDB.save("rebuild", "");
                try {
                    ((Activity) context)
                            .runOnUiThread(new SetExitButtonRunnable(this));
                    checkInfo = loginParams.getString("checkInfo");
                    if (checkInfo == null) {
                        checkInfo = "";
                    }
                } catch (Exception e) {
                    Utils.printException(e);
                }
                // 替换菜单数据
                try {
                    JSONObject _ebankMenu = jsonObj
                            .getJSONObject("ebankMenu");
                    if (_ebankMenu != null) {
                        // 替换页面数据 on the UI thread, which reads the lists
                        ((Activity) context)
                                .runOnUiThread(new HomeLoadRunnable(this, _ebankMenu));
                    }
                } catch (Exception e) {
                    Utils.printException(e);
                }
            }

            // The push user id prefers the stored contract number and falls back to the bank user
            // code. When it differs from a non-empty previous id, the local push message store is
            // cleared and lastPushMessageId goes back to 0, so the new user does not see old
            // messages.
            PushSettings settings = PushSettings.getInstance(context);
            if (!"".equals(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"))) {
                if (!"".equals(settings.getValue("userId"))
                        && !PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB")
                        .equals(settings.getValue("userId"))) {
                    // 清空本地推送消息库
                    PushDatabaseHelper dbHelper = new PushDatabaseHelper(context);
                    dbHelper.clearAll();
                    AppConfig2.lastPushMessageId = 0;
                }
                Utils.printOutToConsole("分行渠道号：" + PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"));

                settings.putValue("userId", PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"));
            } else if (!"".equals(PackageManagerAndroid.ANDROIDDB.get("BankUserCode_DB"))) {
                if (!"".equals(settings.getValue("userId"))
                        && !PackageManagerAndroid.ANDROIDDB.get("BankUserCode_DB")
                        .equals(settings.getValue("userId"))) {
                    // 清空本地推送消息库
                    PushDatabaseHelper dbHelper = new PushDatabaseHelper(context);
                    dbHelper.clearAll();
                    AppConfig2.lastPushMessageId = 0;
                }
                settings.putValue("userId", PackageManagerAndroid.ANDROIDDB.get("BankUserCode_DB"));
            }
            // Mirrors the id just chosen; if neither stored code is non-empty, this is whatever
            // userId was already in the push settings.
            AppConfig2.pushUserId = settings.getValue("userId");


            // handleLogin runs on the login task's thread: message 1 resets the menus on the UI thread
            BOCMainHome.homeInstance.homeHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Replaces cities with every PROVINCE row in query order without sorting: id holds NAME, type
     * holds ID and tip holds the pinyin from PinyinUtil with PinyinScope.FIRST. hotCities is left
     * untouched.
     */
    public final void loadProvinces() {
        cities.clear();
        cities = null;
        cities = new ArrayList<TreeNode>();

        SQLiteDatabase db = AppContext.getInstance().database;
        try {
            Cursor c = db.rawQuery("select * from PROVINCE", null);
            String name = "";
            while (c.moveToNext()) {
                TreeNode treeNode = new TreeNode();
                name = c.getString(c.getColumnIndex("NAME"));
                int id = c.getInt(c.getColumnIndex("ID"));
                treeNode.id = name;
                treeNode.type = id;
                treeNode.tip = PinyinUtil
                        .convertToPinyin(name, PinyinScope.FIRST);// 加入拼音
                cities.add(treeNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the logged-out menu: it marks a channel build, clears the key dialog, the login
     * flags and checkInfo, and rebuilds the lists from mainJson's "ebankMenu". recommendItems and
     * userItems are non-null after construction, so the clears are safe to call.
     */
    public final void rebuildMenu() {
        Utils.printOutToConsole("LPToastUtil.isBuildChannel3--- "
                + LPToastUtil.isBuildChannel);
        LPToastUtil.isBuildChannel = true;
        Utils.keyDlg_ = null;
        isLoggedIn = false;
        NotificationUtils.isLogin = false;
        checkInfo = "";
        if (mainJson != null) {
            try {
                // 替换页面数据
                displayItems.clear();
                recommendItems.clear();
                userItems.clear();
                JSONObject _ebankMenu = mainJson.getJSONObject("ebankMenu");
                if (_ebankMenu != null) {
                    applyPageData(_ebankMenu);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clears the cached icon bitmaps, so the icons of the rebuilt menu are loaded again.
        AppIconAdapter.bitmapCache.clear();
    }
}
