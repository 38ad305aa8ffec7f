/*
 * Builds the home screen by inflating a sliding-menu layout, a top tab bar and a paged scroll
 * area, then adding one DragGridView page per configured menu title, each backed by an
 * AppIconAdapter over a list held in MainPageManager. The selected tab is kept in three places
 * that setSelectedTab updates together: the static selectedIndex, AppContext's selectedTab, and
 * the enabled state of the matching children in topTabBar and bottomTabBar. Most views sit in
 * static fields assigned by initViews, so the static helpers only work once an instance has been
 * built, and each new instance overwrites them. Item clicks go through onTabItemClick, which picks
 * a page loader on UpdateManager by the item's "id", and the edit flow snapshots displayItems into
 * cachedItems with backupItems and puts them back with restoreItems.
 */
package com.ixdelor.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * custom home view
 */
public class BCMHomeView extends LinearLayout implements View.OnClickListener {
    /**
     * Static like the other view fields below, so later instances replace what earlier ones
     * stored.
     */
    public static ImageView menuImage = null;
    public static PageScrollView pageScrollView;
    public static LinearLayout bottomTabBar;
    public static boolean isEnabled = true;
    /**
     * cached home config items
     */
    public static ArrayList<Map<String, Object>> cachedItems = null;
    /**
     * currently selected button index
     */
    private static int selectedIndex = 0;
    public static RelativeLayout mainPanel;
    public static LPCitySelectView cityView;
    /**
     * top tabs
     */
    private static LinearLayout topTabBar;
    private static View primaryPanel;
    /**
     * city panel
     */
    private static View secondaryPanel;
    private static ImageView maskImage;
    static TextView cityNameText;
    private static Animation slideInAnimation;
    private static Animation slideOutAnimation;
    public static Handler uiHandler = new ViewSwitchHandler();
    /**
     * Time in milliseconds of the last accepted menu-icon click; onClick drops clicks that arrive
     * less than 800 ms after it.
     */
    protected static long lastClickTime;
    AppContext appState;
    /**
     * sliding menu
     */
    private VerticalSlidingMenu slidingMenu;
    private Button leftButton, rightButton, exitButton, logoutButton;
    /**
     * one dragable grid view per tab
     */
    public DragGridView[] tabLists = new DragGridView[0];
    /**
     * Adapter of page 0, set only when at least one tab exists, so restoreItems and backupItems
     * check it for null.
     */
    AppIconAdapter firstAdapter = null;
    /**
     * select category dialog
     */
    CategorySelectDialog activeDialog = null;
    /**
     * home main ui
     */
    BOCMainHome mainHome;
    private ImageView searchButtonImage;
    LocationHelper dataManager;
    /**
     * UI list listener
     */
    private ViewCallback scrollListener = new HomeEventListener(this);
    public LPTopView topBar;
    /**
     * Taken from appState.updateManager.mainView in initViews; supplies the tab titles and every
     * page's item list.
     */
    public MainPageManager homeConfig;

    public BCMHomeView(Context context) {
        super(context);
        // The context must be a BOCMainHome, otherwise this cast throws ClassCastException.
        mainHome = (BOCMainHome) context;
        initViews();
    }

    public BCMHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainHome = (BOCMainHome) context;
        initViews();
    }

    /**
     * handle selected item index.
     *
     * @param pos
     */
    public static void setSelectedTab(int pos) {
        // Stored before the child-count check, so the value is kept even when no tabs have been
        // built.
        AppContext.getInstance().selectedTab = pos;
        if (topTabBar.getChildCount() <= 0) {
            return;
        }
        // A disabled child marks the selected tab; for example, moving from 0 to 2 enables child 0
        // and disables child 2 in both bars. pos must be a valid child index in both bars, which
        // initTabs fills in step.
        if (selectedIndex != pos) {
            topTabBar.getChildAt(selectedIndex).setEnabled(true);
            topTabBar.getChildAt(pos).setEnabled(false);
            bottomTabBar.getChildAt(selectedIndex).setEnabled(true);
            bottomTabBar.getChildAt(pos).setEnabled(false);
        } else {
            topTabBar.getChildAt(pos).setEnabled(false);
            bottomTabBar.getChildAt(pos).setEnabled(false);
        }
        selectedIndex = pos;
    }

    /**
     * show popup city view or other popup view
     *
     * @param window
     */
    public static void showPopup(PopupWindow window) {
        // Shown only when not already on screen, anchored below primaryPanel; the mask is hidden
        // while the popup is up and showMask brings it back.
        if (window != null && !window.isShowing()) {
            window.showAsDropDown(primaryPanel);
            maskImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * switch between the primary panel and the secondary panel
     *
     * @param showSecondary true shows the secondary panel, false shows the primary panel
     */
    public static void toggleViews(boolean showSecondary) {
        if (showSecondary) {
            // Guarded so that repeated calls do not replay the animation; paging touch stays off
            // while the secondary panel is visible.
            if (secondaryPanel.getVisibility() != View.VISIBLE) {
                pageScrollView.setTouchEnabled(false);
                primaryPanel.startAnimation(slideInAnimation);
                secondaryPanel.startAnimation(slideOutAnimation);
                primaryPanel.setVisibility(View.GONE);
                secondaryPanel.setVisibility(View.VISIBLE);
            }
        } else {
            // This branch has no visibility guard, so each call replays both animations even if
            // the primary panel is already showing.
            pageScrollView.setTouchEnabled(true);
            secondaryPanel.startAnimation(slideInAnimation);
            primaryPanel.startAnimation(slideOutAnimation);
            primaryPanel.setVisibility(View.VISIBLE);
            secondaryPanel.setVisibility(View.GONE);
        }
    }

    public static int getTopBarHeight() {
        // Returns zero until the bar has been through a measure pass.
        return topTabBar.getMeasuredHeight();
    }

    /**
     * handle index
     * the index must be >= 0 and < page count
     *
     * @param index
     */
    public static void selectPage(int index) {
        // Out-of-range indexes are ignored; the tab is then taken from getCurrentPage after
        // scrolling rather than from index.
        if (index >= 0 && index < pageScrollView.getChildCount()) {
            pageScrollView.scrollToPage(index);
            setSelectedTab(pageScrollView.getCurrentPage());
        }
    }

    /**
     * refresh city name
     */
    public static void refreshCityName() {
        AppContext.getInstance();
        String version = AppContext.readFromDb("version");
        // Two stores are used: with version "university" the name is the first '|' field of
        // "university_select", otherwise the second field of "city_select". For "a|b" the first
        // case shows "a" and the second shows "b"; null or empty falls back to the default string.
        if (version != null && version.equalsIgnoreCase("university")) {
            AppContext.getInstance();
            String str = AppContext.readFromDb("university_select");
            if (str != null && !"".equalsIgnoreCase(str)) {
                String[] city = str.split("\\|");
                cityNameText.setText(city[0]);
            } else {
                cityNameText.setText(R.string.defaultCity_msg);
            }
        } else {
            String str = PackageManagerAndroid.ANDROIDDB.get("city_select");
            if (str != null && !"".equalsIgnoreCase(str)) {
                String[] city = str.split("\\|");
                // The stored value is expected to hold at least two '|'-separated fields.
                cityNameText.setText(city[1]);
            } else {
                cityNameText.setText(R.string.defaultCity_msg);
            }
        }
    }

    public static void showMask() {
        maskImage.setVisibility(View.VISIBLE);
    }

    /* (non-Javadoc)
     * init view for home main page
     */
    private void initViews() {
        appState = AppContext.getInstance();
        homeConfig = appState.updateManager.mainView;// 当前首页
        // loading Animation
        slideInAnimation = AnimationUtils.loadAnimation(mainHome, R.anim.push_left_out);
        slideOutAnimation = AnimationUtils.loadAnimation(mainHome, R.anim.push_left_in);
        View slidingMenuView = LayoutInflater.from(mainHome).inflate(R.layout.main_layout, null);
        slidingMenu = (VerticalSlidingMenu) slidingMenuView.findViewById(R.id.slider_parent);
        //init top tabbar
        View topBarView = LayoutInflater.from(mainHome).inflate(R.layout.top_bar, null);
        topBar = (LPTopView) topBarView.findViewById(R.id.top_bar_view);//TopView
        topTabBar = (LinearLayout) topBarView.findViewById(R.id.top_tab_container);//topView Custom Buttons
        // Tab bar height is the scaled bottomBarHeight minus 5; the same params object is reused
        // for bottomTabBar below.
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.getScaledValueY(CommonUtils.bottomBarHeight - 5));
        topTabBar.setLayoutParams(tabParams);
        //tabbar
        View mainTabBarView = LayoutInflater.from(mainHome).inflate(R.layout.main_tabbar, null);
        // The page area fills the screen height minus one scaled bottom bar height.
        LinearLayout.LayoutParams mainTabParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Component.SCREENHEIGHT - Utils.getScaledValueY(CommonUtils.bottomBarHeight));
        mainTabBarView.setLayoutParams(mainTabParam);
        pageScrollView = (PageScrollView) mainTabBarView.findViewById(R.id.scroll_container);//GridView Home Page
        bottomTabBar = (LinearLayout) mainTabBarView.findViewById(R.id.bottombar_container);
        bottomTabBar.setLayoutParams(tabParams);
        // Only the top tab bar is visible at first; the bottom bar is built but hidden.
        bottomTabBar.setVisibility(View.GONE);
        //set main view menuheight
        slidingMenu.setMenuHeight(LPTopView.computeGalleryHeight() + Utils.getScaledValueY(CommonUtils.bottomBarHeight - 5));
        slidingMenu.attachSlidingView();
        slidingMenu.setViews(topBarView, mainTabBarView);
        primaryPanel = slidingMenuView.findViewById(R.id.location_panel);
        secondaryPanel = slidingMenuView.findViewById(R.id.city_layout);
        leftButton = (Button) slidingMenuView.findViewById(R.id.city_cancel_btn);
        rightButton = (Button) slidingMenuView.findViewById(R.id.refresh_btn);
        exitButton = (Button) slidingMenuView.findViewById(R.id.system_setting_btn);
        logoutButton = (Button) slidingMenuView.findViewById(R.id.exit_btn);
        // Assumes primaryPanel's parent is a LinearLayout; the cast throws otherwise.
        CommonUtils.setFullWidthLayout((LinearLayout) primaryPanel.getParent());
        CommonUtils.setItemSize(leftButton);
        CommonUtils.setItemSize(rightButton);
        CommonUtils.setItemSize(exitButton);
        CommonUtils.setItemSize(logoutButton);
        menuImage = (ImageView) slidingMenuView.findViewById(R.id.icon_menu_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuImage.getLayoutParams();
        // adapt menu img size
        params.topMargin = Utils.getScaledValueY(CommonUtils.bottomBarHeight) + params.topMargin;
        menuImage.setLayoutParams(params);
        menuImage.setImageResource(R.drawable.main_nav_sliding);
        menuImage.setVisibility(View.VISIBLE);
        menuImage.setOnClickListener(this);
        searchButtonImage = (ImageView) slidingMenuView.findViewById(R.id.search_btn);
        mainPanel = (RelativeLayout) slidingMenuView.findViewById(R.id.main_panel);
        cityNameText = (TextView) slidingMenuView.findViewById(R.id.location_txt);
        maskImage = (ImageView) slidingMenuView.findViewById(R.id.city_main_panel_mask);
        // Must run after cityNameText is assigned just above.
        refreshCityName();
        // Added before the findViewById on the mask below, which searches this view's own
        // children.
        addView(slidingMenuView);  //add main view
        slidingMenu.setSlidingListener(new VisibilityMessenger(this));
        // Needs topTabBar, bottomTabBar and pageScrollView, all assigned above.
        initTabs();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        searchButtonImage.setOnClickListener(this);
        cityNameText.setOnClickListener(this);
        ((ImageView) findViewById(R.id.city_main_panel_mask)).setOnClickListener(this);
        pageScrollView.setPageListener(new MenuIndexListener(this));
        // Kept for the "native" item click in onTabItemClick.
        dataManager = LocationHelper.getInstance();
    }

    private void initTabs() {
        // With no titles no pages are built, and the later setSelectedTab call returns early
        // because topTabBar has no children.
        if (homeConfig.menuTitles != null) {
            int tabCount = homeConfig.menuTitles.length;
            tabLists = new DragGridView[tabCount];
            for (int i = 0; i < tabCount; i++) {
                TextView topTab = (TextView) LayoutInflater.from(mainHome).inflate(R.layout.tab_text, null);
                TextView bottomTab = (TextView) LayoutInflater.from(mainHome).inflate(R.layout.tab_text, null);
                topTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
                bottomTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
                // First tab gets the left shape, last the right shape and the rest the middle
                // shape; a single tab takes the left shape.
                if (i == 0) {
                    topTab.setBackgroundResource(R.drawable.tab_left);
                    bottomTab.setBackgroundResource(R.drawable.tab_left);
                } else if (i == tabCount - 1) {
                    topTab.setBackgroundResource(R.drawable.tab_right);
                    bottomTab.setBackgroundResource(R.drawable.tab_right);
                } else {
                    topTab.setBackgroundResource(R.drawable.tab_middle);
                    bottomTab.setBackgroundResource(R.drawable.tab_middle);
                }
                topTab.setText(homeConfig.menuTitles[i]);
                bottomTab.setText(homeConfig.menuTitles[i]);
                topTabBar.addView(topTab);
                bottomTabBar.addView(bottomTab);
                topTab.setOnClickListener(new MenuTabClickListener(this, i));
                bottomTab.setOnClickListener(new MenuButtonClickListener(this, i));
                tabLists[i] = new DragGridView(mainHome);
                tabLists[i].setOnScrollListener(new NoOpScrollListener(scrollListener));
                ArrayList<Map<String, Object>> arrList = null;
                // Only indexes 0 to 3 have item lists; any page past index 3 gets a null list.
                if (i == 0) {
                    arrList = homeConfig.displayItems;
                } else if (i == 1) {
                    arrList = homeConfig.firstChannels;
                } else if (i == 2) {
                    arrList = homeConfig.secondChannels;
                } else if (i == 3) {
                    arrList = homeConfig.thirdChannels;
                }
                // Page 0 is the editable page: its adapter flag is true, long press is on, and its
                // adapter is kept in firstAdapter. The other pages are read-only.
                if (i != 0) {
                    tabLists[i].setAdapter(new AppIconAdapter(mainHome, false, arrList));
                    tabLists[i].longPressEnabled = false;
                } else {
                    firstAdapter = new AppIconAdapter(mainHome, true, homeConfig.displayItems);
                    tabLists[i].setAdapter(firstAdapter);
                    tabLists[i].longPressEnabled = true;
                }
                pageScrollView.addView(tabLists[i]);
                tabLists[i].setOnItemClickListener(new TabItemClickListener(this, i));
            }
        }

        // Restore order is the tab saved in appState, then the static pending index, then page 0.
        if (appState.hasSavedTab) {
            setSelectedTab(appState.selectedTab);
            pageScrollView.jumpToPage(appState.selectedTab);
        } else if (AppContext.pendingTabRestore) {
            setSelectedTab(AppContext.pendingTabIndex);
            pageScrollView.jumpToPage(AppContext.pendingTabIndex);
        } else {
            setSelectedTab(0);
            pageScrollView.jumpToPage(0);
        }
        // Pending values are cleared on every path so a pending restore applies only once.
        AppContext.pendingTabRestore = false;
        AppContext.pendingTabIndex = 0;
        // Posted so CitySelectorRunnable runs after the current message, once setup has finished.
        Handler handle = new Handler();
        handle.post(new CitySelectorRunnable(this));
    }

    /**
     * refresh the second tab
     */
    public final void refreshSecondTab() {
        // Reads mainView afresh rather than homeConfig, so it picks up a mainView replaced after
        // init. At least two tabs must exist.
        tabLists[1].setAdapter(new AppIconAdapter(mainHome, false,
                AppContext.getInstance().updateManager.mainView.firstChannels));
    }

    /**
     * trigger the item click handler
     *
     * @param tab
     * @param position
     */
    protected final void onTabItemClick(int tab, int position) {
        // When isBuildChannel is false, every item click only shows the error dialog.
        if (!LPToastUtil.isBuildChannel) {
            mainHome.showErrorDialog(true, null, 0);
            return;
        }
        Map<String, Object> map;
        // Reset on each click; only the "native" branch sets it back to true.
        LPToastUtil.getInstance().isBranchBank = false;
        switch (tab) {
            case 0:
                // The last item of page 0 opens the category dialog. It is ignored in edit mode,
                // needs a login, and snapshots displayItems into cachedItems first so restoreItems
                // can undo changes.
                if (position == homeConfig.displayItems.size() - 1) {
                    if (AppIconAdapter.editMode) {
                        return;
                    }
                    AppContext.getInstance();
                    if (MainPageManager.isLoggedIn) {
                        if (cachedItems != null) {
                            cachedItems.clear();
                            cachedItems.addAll(homeConfig.displayItems);
                        } else {
                            cachedItems = new ArrayList<Map<String, Object>>(homeConfig.displayItems);
                        }
                        activeDialog = new CategorySelectDialog(mainHome, this);
                        activeDialog.show();
                    } else {
                        mainHome.showErrorDialog("不可操作，请登录后再做相应操作！");
                    }
                    return;
                }
                // Other page-0 items are ignored while the city panel is visible.
                if (secondaryPanel.getVisibility() == View.VISIBLE) { //City panel
                    return;
                }
                map = homeConfig.displayItems.get(position);
                break;
            case 1:
                map = homeConfig.firstChannels.get(position);
                break;
            case 2:
                map = homeConfig.secondChannels.get(position);
                break;
            case 3:
                map = homeConfig.thirdChannels.get(position);
                break;
            default:
                map = null;
                break;

        }
        // id must be a non-null String; url goes through String.valueOf, so a missing url becomes
        // "null".
        String id = (String) map.get("id");
        String url = String.valueOf(map.get("url"));
        if (id.equals("search_around")) {
            appState.updateManager.openSpecialPage(mainHome, id);
        } else if (id.equals("red_shops")) {
            appState.updateManager.fetchMerchantInfo(mainHome, id);
        } else if (id.equals("one_node_query")) {
            appState.updateManager.openSpecialPage(mainHome, id);
        } else if (id.equalsIgnoreCase("big_Wisdom")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mainHome);
            dialog.setMessage(R.string.wisdomDlg_msg).setTitle("温馨提示")
                    .setPositiveButton("确定", new InstallDazhihuiListener(this))
                    .setNegativeButton("取消", new CancelDialogListener(this)).create().show();
        } else if (id.equals("native")) {
            LPToastUtil.getInstance().isBranchBank = true;
            appState.updateManager.requestLocationPage(mainHome, dataManager, id, url, null);
        } else if (id.equalsIgnoreCase("traffic_e_drive")) {
            BOCMainHome host = mainHome;
            String name = String.valueOf(map.get("name"));
            AlertDialog.Builder builder = new AlertDialog.Builder(host);
            // The launching listener is attached to the negative button here, unlike the
            // big_Wisdom dialog where the install listener is on the positive one.
            builder.setTitle("温馨提示")
                    .setMessage(R.string.trafficDlg_msg)
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new ActivityLaunchListener(this, host, id, url, name))
                    .show();
        } else {
            if ("beneficial_treasure".equals(id)) {
                String accountNo = PackageManagerAndroid.ANDROIDDB.get("dlb_accountNo");
                Utils.printOutToConsole("AccountNo--------------》 " + accountNo);
                Utils.printOutToConsole("onClick ID------------> " + id);
                // Non-local URLs get two query parameters appended, e.g. "page?a=1" becomes
                // "page?a=1&accountNo=<stored>&isShow=<stored>".
                if (!url.startsWith("local:")) {
                    url = url.concat("&accountNo=" + accountNo);
                    url = url.concat("&isShow=" + PackageManagerAndroid.ANDROIDDB.get("isShow1"));

                }
            }
            Utils.LogD("BCMHomeView", "BCMHomeView_url------------>" + url);
            // All other ids load their url with an empty body.
            AppContext.getInstance().updateManager.fetchPageWithBody(mainHome, url, "");
        }
    }

    /**
     * Update homeConfig items
     *
     * @param data
     */
    public final void setItems(ArrayList<Map<String, Object>> data) {
        // Replaces the contents in place, so adapters holding this same list see the new items; no
        // adapter is notified here.
        homeConfig.displayItems.clear();
        homeConfig.displayItems.addAll(data);
    }

    /**
     * refresh home page
     */
    public final void loadHome(boolean isChase) {
        // Queued on the wait dialog as a foreground MenuSyncTask; isChase is passed through
        // unchanged.
        AppContext.getInstance().waitDialog.addFgTask(mainHome, null, 0, 0, 0, new MenuSyncTask(this, isChase));
    }

    /**
     * set LogOut flag
     */
    public final void setExitButton() {
        logoutButton.setBackgroundResource(R.drawable.btn_red_n);
        logoutButton.setText("退出");
    }

    /**
     * the login check on ui
     *
     * @param fromBtn
     */
    public final void checkLogin(boolean fromBtn) {
        // A null stored value counts as non-empty here, because "".equals(null) is false.
        if ("".equals(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"))) {
            if ("".equals(UpdateManager.getBankUserCode())) { //渠道登录 还是手机号码登录
                // With no contract and no bank user code, SERVER_URI is reset to a non-empty
                // default, and the phone-login task starts only when the call came from the
                // button.
                if (!AppContext.getInstance().defaultServerUri.equals("")) {
                    Utils.SERVER_URI = AppContext.getInstance().defaultServerUri;
                }
                if (fromBtn) {
                    AppContext.getInstance().waitDialog.addFgTask(mainHome, null, 0, 0, 0, new GetPhoneTask(this));//手机号登录
                }
            } else if (!MainPageManager.isLoggedIn) {
                mainHome.slidingMenu.showRightMenu();
                // Thread id 1 is treated as the UI thread; on any other thread the work is handed
                // to runOnUiThread.
                if (Thread.currentThread().getId() != 1L) {
                    mainHome.runOnUiThread(new HomeReloadRunnable(this));
                } else {
                    showInputField();
                }
            } else {
                mainHome.showUpdateDialog();
            }
        } else {//渠道身份
            if (!MainPageManager.isLoggedIn) {
                //提示强制登录
                mainHome.slidingMenu.showRightMenu();
                // With a stored contract number, the input field opens only when mainHome.enabled
                // is false.
                if (!mainHome.enabled) {
                    if (Thread.currentThread().getId() != 1L) {
                        mainHome.runOnUiThread(new HomeRefreshRunnable(this));
                    } else {
                        showInputField();
                    }
                }
            } else {
                mainHome.showUpdateDialog();
            }
        }
    }

    public final void restoreItems() {
        // Recreates the list if it is null; cachedItems must already be set by backupItems or by
        // the dialog path in onTabItemClick.
        if (homeConfig.displayItems != null) {
            homeConfig.displayItems.clear();
        } else {
            homeConfig.displayItems = new ArrayList<Map<String, Object>>();
        }
        homeConfig.displayItems.addAll(cachedItems);
        Utils.printOutToConsole("撤销 编辑还原的数据" + homeConfig.displayItems.toString());
        if (firstAdapter != null) {
            firstAdapter.setEditMode(false);
        }
    }

    public final void backupItems() {
        // Takes a copy so later edits to displayItems do not change the snapshot.
        if (cachedItems == null) {
            cachedItems = new ArrayList<Map<String, Object>>();
        }
        cachedItems.clear();
        cachedItems.addAll(homeConfig.displayItems);
        if (firstAdapter != null) {
            firstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * show keyboard trigger
     */
    public final void showInputField() {
        // The field is looked up in mainHome.rightMenuView, not in this view.
        BCMTextField editText = (BCMTextField) mainHome.rightMenuView.findViewById(R.id.home_page_text);
        editText.setFocusable(true);
        editText.requestFocus();
        editText.inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Opens the custom input window only when none is showing, clearing the stale reference
        // first.
        if (Utils.keyDlg_ == null || !Utils.keyDlg_.isShowing()) {
            Utils.keyDlg_ = null;
            Utils.showInputWindow(editText.host, editText, editText.host.contentLayout);
        }
    }

    /**
     * bind click for view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.refresh_btn://刷新
                loadHome(false);
                break;
            case R.id.search_btn:
                //open voice
                if (!LPToastUtil.isBuildChannel) {
                    mainHome.showErrorDialog(true, null, 0);
                    return;
                }
                mainHome.openVoiceAssistant();
                break;
            case R.id.icon_menu_img:
                //按钮防止同时 双击快速点击
                long now = System.currentTimeMillis();
                boolean tooSoon = false;
                // A difference of zero or less (first click or clock moved back) or of 800 ms or
                // more is accepted. With lastClickTime 1000, a click at 1500 is dropped and one at
                // 1800 is accepted. Dropped clicks do not move lastClickTime.
                if (0 >= now - lastClickTime || now - lastClickTime >= 800) {
                    lastClickTime = now;
                } else {
                    tooSoon = true;
                }
                if (!tooSoon) {
                    slidingMenu.toggle();
                }
                break;
            case R.id.city_cancel_btn:
                // Cancelling undoes unsaved edits to page 0 before returning to the primary panel.
                restoreItems();
                toggleViews(false);
                break;
            case R.id.city_btn:
            case R.id.location_txt:
            case R.id.city_main_panel_mask:
                cityView.showLocationPopup();
                break;
            case R.id.exit_btn:
                if (!LPToastUtil.isBuildChannel) {
                    mainHome.showErrorDialog(true, null, 0);
                    return;
                }
                checkLogin(true);
                break;
            case R.id.system_setting_btn:
                // postInit runs before the left menu opens.
                mainHome.postInit();
                mainHome.slidingMenu.showLeftMenu();
                break;
            default:
                break;
        }
    }
}
