/*
 * Drives a multi-page home screen: a pager with an icon grid, a quote list with an intraday chart,
 * a left page that switches between rank lists, sector lists and a sectioned news list, and a
 * rotating ad banner. Outgoing work takes two forms: URL fetches tagged with numeric ids, and
 * binary RequestPacket batches tagged with a request type. Both are handed to sendRequest, and
 * every reply comes back through onPacketReceived. That method parses each reply into shared
 * fields such as stockList, rankList, sectorList, marketIndexInfo or the AppState lists, then
 * calls the matching refresh method to rebind adapters. onPeriodicRefresh re-sends requests for
 * the page named by pageState once the matching time stamp is old enough, and it rotates the ad
 * pages. initContent must run first, because it binds every view before initState sends the
 * opening requests.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.AdapterBinder;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.adapter.MainNewsAdapter;
import com.android.dazhihui.adapter.NewsListAdapter;
import com.android.dazhihui.adapter.OrderRecordAdapter;
import com.android.dazhihui.adapter.StockListAdapter;
import com.android.dazhihui.adapter.WatchlistAdapter;
import com.android.dazhihui.ctrl.MainUpStockCtrl;
import com.android.dazhihui.model.AdConfig;
import com.android.dazhihui.model.AdData;
import com.android.dazhihui.model.MarketData;
import com.android.dazhihui.model.MarketIndexInfo;
import com.android.dazhihui.model.NewsEntry;
import com.android.dazhihui.model.QuoteGroup;
import com.android.dazhihui.model.QuoteRow;
import com.android.dazhihui.model.RankItem;
import com.android.dazhihui.model.SectorItem;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.service.AdvLoadServer;
import com.android.dazhihui.service.CacheService;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.ContentUtils;
import com.android.dazhihui.util.DiskCache;
import com.android.dazhihui.util.ScreenHelper;
import com.android.dazhihui.util.WindowHelper;
import com.android.dazhihui.widget.AdverListener;
import com.android.dazhihui.widget.AdverView;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CircleFlowIndicator;
import com.android.dazhihui.widget.DzhMinuteView;
import com.android.dazhihui.widget.MenuItemView;
import com.android.dazhihui.widget.MultiScreen;
import com.android.dazhihui.widget.NoScrollListView;
import com.android.dazhihui.widget.OnIndexSelectedListener;
import com.android.dazhihui.widget.OptionSelectListener;
import com.android.dazhihui.widget.PartScrollView;
import com.android.dazhihui.widget.StickySectionListView;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.section.adapter.core.ListAdapterWrapper;

/**
 * Besides the screen lifecycle, this class receives pager page changes through onIndexSelected,
 * menu and option picks through onOptionSelected and onMenuItemSelected, and ad banner events
 * through the AdverListener callbacks.
 */
public class MainScreen extends WindowsManager
  implements OptionSelectListener, OnIndexSelectedListener, AdverListener
{
  private MultiScreen multiScreen;
  private TitleView upBar;
  private AdverView adverView;
  private BottomButton bottomButton;
  private CircleFlowIndicator screenDot;
  private PartScrollView partScrollView;
  private GridView iconGrid;
  private GridIconAdapter iconAdapter;
  /**
   * Grid icons, matched by position with the titles in R.array.main_icons when initIconGrid builds
   * the adapter.
   */
  private Integer[] iconIds;
  /**
   * Pop-menu icons used when showPopMenu's index is neither 2 nor 4; they differ from menuIcons2
   * only in the first entry.
   */
  private Integer[] menuIcons1;
  private Integer[] menuIcons2;
  private MenuItemView minuteMenu;
  private MenuItemView newMenu;
  /**
   * Selected quote tab, 0 to 3; onPeriodicRefresh maps it to the 107 list, the rank pair, the 106
   * list or the index list. It stays -1 until initState sets it to 0.
   */
  private int currentTab;
  private ListView appendListView;
  DzhMinuteView minuteView;
  private StockListAdapter stockListAdapter;
  /**
   * Rank rows parsed from 2977 sub-packets; a 2201 reply starts a fresh list and other replies
   * append to it.
   */
  private List rankList;
  /**
   * Sector rows from the latest 2982 reply; 2310 replies update these objects in place, matched by
   * trimmed name.
   */
  private List sectorList;
  private MainUpStockCtrl upStockCtrl;
  private NoScrollListView mainInfoList;
  MainNewsAdapter infoListAdapter;
  MenuItemView leftMenu;
  private ListView leftListView;
  private StickySectionListView stickyListView;
  private OrderRecordAdapter leftMenuAdapter;
  private WatchlistAdapter sectorMenuAdapter;
  private TextView noDataView;
  private String[] popMenuTitles1;
  private String[] popMenuTitles2;
  /**
   * Selected pager index as reported by onIndexSelected (initState starts it at 1); value 1 allows
   * quote and chart refreshes, 0 allows left-list refreshes, and 2 keeps the ad hidden.
   */
  private int pageState;
  /**
   * True only while the news page at position 0 is pending, so that only that reply is stored
   * under the cache key "newsjson".
   */
  private boolean newsRequested;
  private MainMarketItemClickListener appendItemListener;
  private MainStockItemClickListener leftItemClickListener;
  private MainMinuteClickListener minuteClickListener;
  MarketIndexInfo marketIndexInfo;
  private AdapterBinder stickyAdapterFactory;
  NewsListAdapter stickyListAdapter;
  private ListAdapterWrapper stickyAdapter;
  /**
   * Reset to 0 by the market and option requests; this class never reads it.
   */
  private int requestStep;
  /**
   * Row count asked for in each of the two rank requests, so one rank refresh asks for 2 × 5 = 10
   * rows.
   */
  private int pageSize;
  List stockList;
  List leftItems;
  List sectorItems;
  /**
   * Set once a cached ad page has been shown; rotation in onPeriodicRefresh waits for it.
   */
  private boolean adReady;
  /**
   * Ad slot passed to refreshAdPage: 0 for pages other than the left one, and 1, 2 or 3 for
   * left-menu items 0, 1 and 2 (see updateAdCategory).
   */
  private int adCategory;
  private int adPageIndex;
  private int adPageCount;
  private AdData adPage;
  /**
   * Time the current ad image was shown, or -1 while no cached page is ready, which stops
   * rotation.
   */
  private long adLoadedTime;
  /**
   * Last quote-list refresh time; -1 turns the 30-second periodic refresh off, and 0 makes it due
   * on the next check.
   */
  private long stockRefreshTime;
  /**
   * Last left-list refresh time; same -1 rule as stockRefreshTime, with a 15-second period.
   */
  private long sectorRefreshTime;
  /**
   * False while the news item of the left menu is shown, which stops the periodic rank and sector
   * requests.
   */
  private boolean isMainActive;
  /**
   * Fixed code list sent by requestIndexList, rebuilt by initStockCodes whenever it is null or
   * empty.
   */
  private Vector stockCodes;
  /**
   * Parsed news list; it holds the URL of the last requested page and is replaced by
   * AppState.marketDataCache when focus returns with a cached copy.
   */
  MarketData newsListInfo;
  private String newsUrl;

  /**
   * Only fills the icon tables; views and state are set later in initContent, since resources and
   * layout are not available here.
   */
  public MainScreen()
  {
    this.iconIds = new Integer[] { Integer.valueOf(R.drawable.wdzx), Integer.valueOf(R.drawable.zxll), Integer.valueOf(R.drawable.icon_zdph), Integer.valueOf(R.drawable.dpzs), Integer.valueOf(R.drawable.gnsc), Integer.valueOf(R.drawable.qqsc), Integer.valueOf(R.drawable.bkjc), Integer.valueOf(R.drawable.jcxt), Integer.valueOf(R.drawable.xxyj), Integer.valueOf(R.drawable.jpzx), Integer.valueOf(R.drawable.wtjy), Integer.valueOf(R.drawable.sz) };

    this.menuIcons1 = new Integer[] { Integer.valueOf(R.drawable.menu_gnb), 
      Integer.valueOf(R.drawable.menu_community), 
      Integer.valueOf(R.drawable.menu_recommand), 
      Integer.valueOf(R.drawable.yjfk) };

    this.menuIcons2 = new Integer[] { Integer.valueOf(R.drawable.menu_broadcast), 
      Integer.valueOf(R.drawable.menu_community), 
      Integer.valueOf(R.drawable.menu_recommand), 
      Integer.valueOf(R.drawable.yjfk) };

    // -1 marks that no tab is active yet; initState later sets it to 0.
    this.currentTab = -1;

    this.popMenuTitles1 = null;
    this.popMenuTitles2 = null;
  }

  /**
   * Binds every widget from R.layout.mainmenu_layout and attaches click and menu listeners. The
   * screen itself listens to the pager, the ad banner and the three MenuItemViews, and all of them
   * report back to onIndexSelected, onOptionSelected and the ad callbacks.
   */
  private void initViews() {
    this.upBar = ((TitleView)findViewById(R.id.table_upbar));
    this.partScrollView = ((PartScrollView)findViewById(R.id.myScroll));

    this.multiScreen = ((MultiScreen)findViewById(R.id.myMul));
    this.multiScreen.setScreenListener(this);
    this.bottomButton = ((BottomButton)findViewById(R.id.mainmenu_button));

    this.bottomButton.setCurrentButton(0);
    this.adverView = ((AdverView)findViewById(R.id.myAdvView));

    this.adverView.setAdverListener(this);
    this.screenDot = ((CircleFlowIndicator)findViewById(R.id.screenDot));

    this.multiScreen.setIndicator(this.screenDot);
    this.iconGrid = ((GridView)findViewById(R.id.mainmenu_gridall));

    this.iconGrid.setOnItemClickListener(new MainMenuItemClickListener(this));

    this.mainInfoList = ((NoScrollListView)findViewById(R.id.main_info_list));

    this.mainInfoList.setOnItemClickListener(new MainNewsItemClickListener(this));

    this.upStockCtrl = ((MainUpStockCtrl)findViewById(R.id.main_up_stock));

    this.appendListView = ((ListView)findViewById(R.id.appendStockList));
    this.minuteView = ((DzhMinuteView)findViewById(R.id.myMinuteView));

    this.appendItemListener = new MainMarketItemClickListener(this);

    this.appendListView.setOnItemClickListener(this.appendItemListener);
    this.minuteMenu = ((MenuItemView)findViewById(R.id.minuteMenu));

    this.newMenu = ((MenuItemView)findViewById(R.id.newMenu));

    this.minuteMenu.setMenuListener(this);
    this.newMenu.setMenuListener(this);
    this.noDataView = ((TextView)findViewById(R.id.tv_noData));
    this.leftMenu = ((MenuItemView)findViewById(R.id.LeftMenu));

    this.leftListView = ((ListView)findViewById(R.id.mLeftListView));

    this.leftMenu.setMenuListener(this);
    this.leftItemClickListener = new MainStockItemClickListener(this);
    this.leftListView.setOnItemClickListener(this.leftItemClickListener);

    this.stickyListView = ((StickySectionListView)findViewById(R.id.mLeftListView2));

    MainNewsListItemClickListener newsListClickListener = new MainNewsListItemClickListener(this);

    this.stickyListView.setOnItemClickListener(newsListClickListener);

    // Pixel bounds for the scroll view: the first value is the screen width less 140 dip. The
    // second is 35 dip plus the height of the upper stock strip.
    float mMainScrollSub = AppState.screenWidth - getResources().getDimension(R.dimen.dip140);
    float mMainScrollAdd = getResources().getDimension(R.dimen.dip35) + 
      getResources().getDimension(R.dimen.main_upstock_height);

    float mScreenDotSub = getResources().getDimension(R.dimen.dip140);
    float mGridIconPageMargin = getResources().getDimension(R.dimen.dip150);

    // Passes all four pixel values through unchanged to PartScrollView.setScrollBounds.
    this.partScrollView.setScrollBounds(mMainScrollSub, mMainScrollAdd, 
      mScreenDotSub, mGridIconPageMargin);
    this.minuteClickListener = new MainMinuteClickListener(this);
    this.minuteView.setClickable(true);
    this.minuteView.setOnClickListener(this.minuteClickListener);
  }

  /**
   * Spreads the grid rows evenly by turning leftover height into row spacing. It measures the
   * first child as a sample row, so it has an effect only once the grid has children, which is why
   * onWindowFocusChanged calls it.
   */
  private void adjustGridLayout()
  {
    if (this.iconGrid != null) {
      // A missing first child leaves ih at 0, so the spacing then covers the whole free height
      // divided by four.
      View itemView = this.iconGrid.getChildAt(0);
      measureView(itemView);
      int ih = 0;
      if (itemView != null) {
        ih = itemView.getMeasuredHeight();
      }

      RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
        RelativeLayout.LayoutParams.MATCH_PARENT);
      // spread four rows of icons over the remaining height
      int mSpacing = (int)((
        AppState.screenHeight - 
        getResources().getDimension(R.dimen.dip10) - 
        AppState.titleBarHeight - AppState.bottomBarHeight - ih * 4) / 4.0F);
      // Example: height 800, 10 dip = 10 px, bars of 50 and 60 and rows of 120 give (800 − 10 − 50
      // − 60 − 480) / 4 = 50. Rows taller than that leave zero or less, which falls back to 5.
      if (mSpacing <= 0) {
        mSpacing = 5;
      }
      // Half the spacing goes above the first row, so the top gap matches half of each gap between
      // rows.
      param.setMargins(0, mSpacing / 2, 0, 0);
      this.iconGrid.setLayoutParams(param);
      this.iconGrid.setVerticalSpacing(mSpacing);
    }
  }

  /**
   * Puts the screen into its starting state and sends the opening requests. These are the 107
   * quote list, the pop-menu JSON (907) and the ad slot list (906), and each reply is handled in
   * onPacketReceived.
   */
  private void initState() {
    this.pageState = 1;
    this.currentTab = 0;
    // Both refresh stamps stay -1 until the first list arrives, so the periodic refresh does not
    // fire before any data exists.
    this.stockRefreshTime = -1L;
    this.sectorRefreshTime = -1L;
    this.isMainActive = true;
    initStockCodes();
    this.requestStep = 0;
    this.pageSize = 5;
    this.popMenuTitles1 = getResources().getStringArray(R.array.mainmenu_popwin_array_1);

    this.popMenuTitles2 = getResources().getStringArray(R.array.mainmenu_popwin_array_2);

    this.adCategory = 0;
    // forceRefresh is called before the requests go out.
    this.upStockCtrl.forceRefresh();
    // true is passed through as sendRequest's second argument, unlike the later periodic 107
    // requests.
    sendMarketRequest(107, true);
    requestPopMenu();
    requestAdvUrl();
  }

  /**
   * Its reply, tagged 906, fills AppState.adConfigs and then triggers refreshAdPage.
   */
  private void requestAdvUrl()
  {
    NetworkRequest requet = new NetworkRequest(
      ContentUtils.formatUrl(getResources()
      .getString(R.string.adv_url)), 906, this.screenId);

    sendRequest(requet, false);
  }

  /**
   * Builds the fixed 15-code list used only by requestIndexList, in the order sent.
   */
  private void initStockCodes()
  {
    this.stockCodes = new Vector();
    this.stockCodes.add("SFIF0001");
    this.stockCodes.add("IXDJIA");
    this.stockCodes.add("IXNDX");
    this.stockCodes.add("IXSPX");
    this.stockCodes.add("HKHSI");
    this.stockCodes.add("IXN225");
    this.stockCodes.add("IXKSP2");
    this.stockCodes.add("IXFTSE");
    this.stockCodes.add("IXGDAXI");
    this.stockCodes.add("IXFCHI");
    this.stockCodes.add("CXGCY0");
    this.stockCodes.add("SCau0001");
    this.stockCodes.add("CXSIY0");
    this.stockCodes.add("NXCLY0");
    this.stockCodes.add("IXUDI");
  }

  /**
   * Sends one 2955 packet holding the list type, a zero short and the code list for that type.
   * Request type 1001 makes onPacketReceived rebuild stockList from scratch and, when the list has
   * more than 50 codes, fetch the rest with sendPagedRequest.
   */
  private void sendMarketRequest(int requestType, boolean override)
  {
    this.requestStep = 0;
    RequestPacket request = new RequestPacket(2955);

    request.writeShort(requestType);
    request.writeShort(0);
    // Type 106 sends AppState.laterStocks and 107 sends AppState.freeStocks. Any other type
    // sends no code list.
    if (requestType == 106)
      request.writeCodes(AppState.laterStocks);
    else if (requestType == 107) {
      request.writeCodes(AppState.freeStocks);
    }

    NetworkRequest requestPro = new NetworkRequest(request, this.screenId);

    requestPro.setRequestType(1001);
    sendRequest(requestPro, override);
    // Closed only after sendRequest has taken the request that wraps it.
    request.close();
  }

  /**
   * Shows a parsed quote list, creating the adapter on the first call and reusing it afterwards. A
   * null list changes nothing, not even the refresh stamp.
   */
  private void updateStockList(List indeterminate)
  {
    if (indeterminate != null) {
      this.stockRefreshTime = System.currentTimeMillis();
      if (this.stockListAdapter == null) {
        this.stockListAdapter = new StockListAdapter(indeterminate, this);
        this.appendListView.setAdapter(this.stockListAdapter);
      }
      else {
        this.stockListAdapter.setItems(indeterminate);

        this.stockListAdapter.notifyDataSetChanged();
      }

      // When the chart's stock is not in the new list (for example after switching tabs), the
      // chart is cleared and pointed at the first row. Rows are matched by remark, the second
      // string of each row.
      if ((this.minuteView != null) && (this.stockList.size() > 0) && 
        (!containsStock(this.minuteView.getStockCode())))
      {
        this.minuteView.clear();

        // Reads this.stockList rather than the parameter; every caller passes stockList itself.
        requestMinuteData(((QuoteRow)this.stockList.get(0)).getRemark(), 0);
      }
    }
  }

  /**
   * Same packet layout as sendMarketRequest, but sends only count codes starting at startPos.
   * Request type 1002 makes the reply append to stockList instead of replacing it. The forTab flag
   * is not used.
   */
  private void sendPagedRequest(boolean override, boolean forTab, int startPos, int count, int requestType)
  {
    RequestPacket request = new RequestPacket(2955);

    request.writeShort(requestType);
    request.writeShort(0);
    if (requestType == 106)
      request.writeCodeRange(AppState.laterStocks, startPos, count);
    else if (requestType == 107) {
      request.writeCodeRange(AppState.freeStocks, startPos, count);
    }

    NetworkRequest requestPro = new NetworkRequest(request, this.screenId);

    requestPro.setRequestType(1002);
    sendRequest(requestPro, override);
    request.close();
  }

  /**
   * Sends the fixed index codes under list type 107 and request type 1001, so the reply replaces
   * stockList like a full market list.
   */
  private void requestIndexList()
  {
    if ((this.stockCodes == null) || (this.stockCodes.size() < 1)) {
      initStockCodes();
    }
    this.requestStep = 0;

    RequestPacket request = new RequestPacket(2955);

    request.writeShort(107);
    request.writeShort(0);
    request.writeCodes(this.stockCodes);
    NetworkRequest requestPro = new NetworkRequest(request, this.screenId);

    requestPro.setRequestType(1001);
    sendRequest(requestPro, false);
    request.close();
  }

  /**
   * Sends two rank packets that are the same except for the byte after 17 (0 or 1), each asking
   * for pageSize rows. Reply type 2010 starts a new stockList and 1010 appends to it, so together
   * they fill one list.
   */
  private void requestRankData()
  {
    RequestPacket rankRequest = new RequestPacket(2955);

    rankRequest.writeShort(0);
    rankRequest.writeShort(4096);

    rankRequest.writeByte(17);

    rankRequest.writeByte(0);
    rankRequest.writeShort(0);
    rankRequest.writeShort(this.pageSize);
    NetworkRequest rankRequestPro = new NetworkRequest(rankRequest, 
      this.screenId);

    rankRequestPro.setRequestType(2010);

    RequestPacket rankRequest2 = new RequestPacket(2955);

    rankRequest2.writeShort(0);
    rankRequest2.writeShort(4096);

    rankRequest2.writeByte(17);

    rankRequest2.writeByte(1);
    rankRequest2.writeShort(0);
    rankRequest2.writeShort(this.pageSize);
    NetworkRequest rankRequestPro2 = new NetworkRequest(rankRequest2, 
      this.screenId);

    rankRequestPro2.setRequestType(1010);

    sendRequest(rankRequestPro, false);
    sendRequest(rankRequestPro2, false);
  }

  /**
   * Asks for 10 "SH" rank rows under request type 2201. That reply resets rankList and then
   * triggers requestShenzhenList, so both lists show together.
   */
  private void requestShanghaiList() {
    RequestPacket rankRequest = new RequestPacket(2977);

    rankRequest.writeString("SH");

    rankRequest.writeShort(0);
    rankRequest.writeShort(10);
    NetworkRequest rankRequestPro = new NetworkRequest(rankRequest, 
      this.screenId);

    rankRequestPro.setRequestType(2201);

    sendRequest(rankRequestPro, false);
  }

  /**
   * Reply type 1022 appends its 10 "SZ" rows to the rows from the 2201 reply and then calls
   * refreshLeftList to show the combined list.
   */
  private void requestShenzhenList() {
    RequestPacket rankRequest = new RequestPacket(2977);

    rankRequest.writeString("SZ");

    rankRequest.writeShort(0);
    rankRequest.writeShort(10);
    NetworkRequest rankRequestPro = new NetworkRequest(rankRequest, 
      this.screenId);

    rankRequestPro.setRequestType(1022);

    sendRequest(rankRequestPro, false);
  }

  /**
   * Sends a 2982 packet (start 0, count 20, flag 1) with no request type; onPacketReceived still
   * recognises the reply by its 2982 sub-packet.
   */
  private void requestSectorList()
  {
    RequestPacket sectorRequest = new RequestPacket(2982);

    sectorRequest.writeShort(0);
    sectorRequest.writeShort(20);
    sectorRequest.writeByte(1);

    NetworkRequest sectorRequestPro = new NetworkRequest(sectorRequest, 
      this.screenId);

    sendRequest(sectorRequestPro, false);
  }

  /**
   * The 907 reply carries the home-page news links and part-page entries parsed in
   * onPacketReceived.
   */
  private void requestPopMenu()
  {
    String requestUrl = ContentUtils.formatUrl(getResources()
      .getString(R.string.main_popMenu));

    requestUrl(requestUrl, 907, false);
  }

  /**
   * Shows rankList in the shared left ListView. Nulling sectorMenuAdapter makes the next
   * refreshSectorList build a new adapter and call setAdapter, instead of updating an adapter that
   * is no longer attached.
   */
  private void refreshLeftList() {
    this.sectorMenuAdapter = null;
    this.leftItems = new ArrayList();
    fillLeftItems();
    if (this.leftMenuAdapter == null) {
      this.leftMenuAdapter = new OrderRecordAdapter(this.leftItems, this);
      this.leftListView.setAdapter(this.leftMenuAdapter);
    } else {
      this.leftMenuAdapter.setItems(this.leftItems);
    }
    // With no rows the list is hidden and the no-data text shown; any rows swap them back.
    if (this.leftItems.size() < 1) {
      this.leftListView.setVisibility(View.GONE);
      this.noDataView.setVisibility(View.VISIBLE);
    } else {
      this.leftListView.setVisibility(View.VISIBLE);
      this.noDataView.setVisibility(View.GONE);
    }

    // Restarts the 15-second periodic window from the moment of display.
    this.sectorRefreshTime = System.currentTimeMillis();
  }

  /**
   * Fills leftItems with the objects returned by copy() for each rank row, under the screen's
   * lock. The adapter therefore never holds the entries of rankList itself; a null rankList leaves
   * leftItems empty.
   */
  private void fillLeftItems()
  {
    synchronized (this) {
      if (this.rankList != null) {
        for (int index = 0; index < this.rankList.size(); index++) {
          RankItem item = ((RankItem)this.rankList.get(index))
            .copy();
          this.leftItems.add(item);
        }
      }
    }
  }

  /**
   * Mirror of refreshLeftList for sectorList. It nulls leftMenuAdapter so that switching back to
   * ranks rebinds the ListView, and it shows the no-data text when there are no rows.
   */
  private void refreshSectorList()
  {
    this.leftMenuAdapter = null;
    this.sectorItems = new ArrayList();
    fillSectorItems();
    if (this.sectorMenuAdapter == null) {
      this.sectorMenuAdapter = new WatchlistAdapter(this.sectorItems, 
        this);
      this.leftListView.setAdapter(this.sectorMenuAdapter);
    } else {
      this.sectorMenuAdapter.setItems(this.sectorItems);
    }
    if (this.sectorItems.size() < 1) {
      this.leftListView.setVisibility(View.GONE);
      this.noDataView.setVisibility(View.VISIBLE);
    } else {
      this.leftListView.setVisibility(View.VISIBLE);
      this.noDataView.setVisibility(View.GONE);
    }

    this.sectorRefreshTime = System.currentTimeMillis();
  }

  /**
   * Copies sector rows as fillLeftItems does. Changes made in place to sectorList by 2310 replies
   * therefore reach the screen only at the next refreshSectorList.
   */
  private void fillSectorItems()
  {
    synchronized (this) {
      if (this.sectorList != null) {
        for (int index = 0; index < this.sectorList.size(); index++) {
          SectorItem sectorItem = ((SectorItem)this.sectorList
            .get(index)).copy();
          this.sectorItems.add(sectorItem);
        }
      }
    }
  }

  /**
   * The 908 reply is parsed into marketIndexInfo and shown in the sectioned list via
   * refreshMarketIndex.
   */
  private void requestNewsMenu() {
    String requestUrl = ContentUtils.formatUrl(getResources()
      .getString(R.string.main_left_jryw));

    requestUrl(requestUrl, 908, true);
  }

  /**
   * Runs after the 907 reply has set AppState.homePageNames and homePageUrls. It loads page 0 with
   * newsRequested set so that the reply is cached.
   */
  private void applyHomePage() {
    this.newMenu.setMenuItems(AppState.homePageNames);

    this.newsRequested = true;
    requestNewsPage(0, false);
  }

  /**
   * Shows marketIndexInfo's four sections in the sectioned list. The first call builds the binder,
   * the NewsListAdapter and the wrapped adapter and binds them; later calls refresh the sections,
   * reset the binder and notify the wrapper. marketIndexInfo must already be set.
   */
  final void refreshMarketIndex() {
    if ((this.stickyAdapterFactory != null) && (this.stickyAdapter != null) && 
      (this.stickyListAdapter != null))
    {
      if (this.stickyListAdapter != null) {
        this.stickyListAdapter.refresh(this.marketIndexInfo.getFirstSection(), 
          this.marketIndexInfo.getSecondSection(), this.marketIndexInfo.getThirdSection(), this.marketIndexInfo.getFourthSection());
        this.stickyAdapterFactory.reset();

        this.stickyAdapter.notifyDataSetChanged();
      }
    }
    else
    {
      // The value restored by getLastNonConfigurationInstance (see
      // onRetainNonConfigurationInstance) is replaced by the bind result two lines below.
      this.stickyAdapter = ((ListAdapterWrapper)getLastNonConfigurationInstance());
      this.stickyAdapterFactory = new AdapterBinder();
      this.stickyListAdapter = new NewsListAdapter(this.marketIndexInfo.getFirstSection(), 
        this.marketIndexInfo.getSecondSection(), this.marketIndexInfo.getThirdSection(), this.marketIndexInfo.getFourthSection(), this);
      this.stickyAdapter = this.stickyAdapterFactory.bind(this.stickyListAdapter, 
        this);

      this.stickyListView.setAdapter(this.stickyAdapter);
      this.stickyListAdapter.notifyDataSetChanged();

      this.stickyListView.requestLayout();
    }
  }

  /**
   * Maps the left menu's selected item to an ad slot: 0→1, 1→2, 2→3. Any other index keeps the
   * current slot.
   */
  private void updateAdCategory() {
    switch (this.leftMenu.getSelectedIndex()) {
    case 0:
      this.adCategory = 1;
      break;
    case 1:
      this.adCategory = 2;
      break;
    case 2:
      this.adCategory = 3;
    }
  }

  /**
   * Looks up the news URL at pos and fetches it as request 902. Positions outside [0, size) are
   * ignored. AppState.homePageUrls must already be filled by a 907 reply.
   */
  private void requestNewsPage(int pos, boolean override)
  {
    if ((pos < 0) || (pos >= AppState.homePageUrls.size())) {
      return;
    }
    this.newsUrl = AppState.homePageUrls.get(pos);
    // The stored newsListInfo is given the new URL right away, so a later parse is associated with
    // the page just asked for.
    if (this.newsListInfo != null) {
      this.newsListInfo.setUrl(this.newsUrl);
    }
    String requestUrl = ContentUtils.formatUrl(this.newsUrl);
    requestUrl(requestUrl, 902, override);
  }

  /**
   * Binds the news rows to the main info list, creating the adapter on the first call. An empty
   * list still replaces the rows.
   */
  private void updateInfoList(List newsList) {
    if (this.infoListAdapter == null) {
      this.infoListAdapter = new MainNewsAdapter(newsList, this);
      this.mainInfoList.setAdapter(this.infoListAdapter);
    } else if (this.infoListAdapter != null) {
      this.infoListAdapter.setItems(newsList);
      this.infoListAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Measures a child that has not been laid out yet so its height can be read. A null child is
   * ignored, and missing layout params default to match-parent width and wrap-content height.
   */
  private void measureView(View child) {
    if (child != null) {
      ViewGroup.LayoutParams p = child.getLayoutParams();
      if (p == null) {
        p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      // A zero parent spec with the child's width param gives a width spec that does not depend on
      // the parent's size.
      int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
      int lpHeight = p.height;
      int childHeightSpec;
      // 1073741824 is the value of MeasureSpec.EXACTLY, so a fixed height is used as is; otherwise
      // a 0 (UNSPECIFIED) spec lets the child pick its own height.
      if (lpHeight > 0) {
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, 
          1073741824);
      }
      else {
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
      }
      child.measure(childWidthSpec, childHeightSpec);
    }
  }

  /**
   * Batches three packets for one stock into a single request of type 1100. The 2939, 2940 and
   * 2942 sub-packets of the reply go to the chart's minute, stock and trade parsers, and type is
   * sent only in the third packet.
   */
  final void requestMinuteData(String code, int type)
  {
    RequestPacket[] requests = new RequestPacket[3];
    requests[0] = new RequestPacket(2939);
    requests[0].writeString(code);

    requests[1] = new RequestPacket(2940);
    requests[1].writeString(code);

    requests[2] = new RequestPacket(2942);
    requests[2].writeString(code);
    requests[2].writeShort(type);

    NetworkRequest requestPro = new NetworkRequest(requests, this.screenId);
    requestPro.setRequestType(1100);

    sendRequest(requestPro, false);
  }

  /**
   * A code that is null or shorter than 4 characters shows the "nomore" toast; anything else is
   * passed as a URL to requestUrl with type as its request id.
   */
  final void openStock(String code, int type) {
    if ((code == null) || (code.length() < 4))
      Toast.makeText(this, 
        getResources().getString(R.string.nomore), 
        Toast.LENGTH_SHORT).show();
    else
      requestUrl(code, type, false);
  }

  /**
   * Linear search of stockList by remark; a null code or an empty or missing list gives false.
   */
  private boolean containsStock(String stockCode)
  {
    if ((stockCode == null) || (this.stockList == null) || 
      (this.stockList.size() <= 0)) {
      return false;
    }
    for (int index = 0; index < this.stockList.size(); index++) {
      QuoteRow quote = (QuoteRow)this.stockList.get(index);
      if (quote.getRemark().equals(stockCode)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true only when a cached ad for the slot exists on disk, a config exists for that slot
   * and both versions are equal. When the cache exists, adPage and adPageCount are set even if the
   * version check then fails.
   */
  private boolean prepareAdPage(int adPosition) {
    boolean exist = DiskCache.hasJson(adPosition, this);
    if (exist) {
      this.adPage = DiskCache.loadJson(adPosition, this);
      this.adPageCount = this.adPage.getPageCount();
      AdConfig config = AppState.adConfigs.get(adPosition);
      // the cached ad is only usable when its version matches the current config
      if ((this.adPage == null) || (config == null))
        exist = false;
      else if (config.getVersion() != this.adPage.getVersion())
        exist = false;
      else
        exist = true;
    }
    else {
      exist = false;
    }
    return exist;
  }

  @Override
  public void refreshOnShow() {
    super.refreshOnShow();
    refreshTitle();
    this.upBar.refresh();
  }

  /**
   * Order matters: screenId is set before the helpers attach, views are bound before the grid and
   * state are set up, and initState sends requests only after every widget exists.
   */
  @Override
  public void initContent() {
    this.screenId = 1000;
    setContentView(R.layout.mainmenu_layout);
    setRootLayout(findViewById(R.id.mainmenu_layout));
    ScreenHelper.attach(this, this.screenId);
    WindowHelper.attach(this, this.screenId);
    initViews();
    initIconGrid();
    // Starting page: 1 by default, the intent's "type" extra if present, and the saved state's
    // "type" over both. Only 0 and 2 move the pager; any other value leaves its current screen.
    int pageStartIndex = 1;
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      pageStartIndex = bundle.getInt("type");
    }
    if (this.savedState != null) {
      pageStartIndex = this.savedState.getInt("type");
    }
    if (pageStartIndex == 0)
      this.multiScreen.setCurrentScreen(0);
    else if (pageStartIndex == 2) {
      this.multiScreen.setCurrentScreen(2);
    }
    initState();
    // From here on, onPeriodicRefresh drives the timed refreshes.
    startRefreshTimer();
  }

  /**
   * Each call checks four independent jobs against their time stamps: ad rotation, chart refresh,
   * quote-list refresh and left-list refresh. It then forwards the call to the upper stock strip.
   */
  @Override
  public void onPeriodicRefresh() {
    if ((this.adverView != null) && (this.adLoadedTime != -1L) && 
      (this.adPageCount >= 2) && (!this.adverView.isClosed()) && 
      (this.adReady) && 
      (System.currentTimeMillis() - this.adLoadedTime > 5000L)) {
      // Advances to the next ad page and wraps around: with 3 pages the index goes 0, 1, 2, 0.
      // refreshAdPage stamps adLoadedTime again, so each page stays at least 5 seconds.
      this.adPageIndex += 1;
      this.adPageIndex %= this.adPageCount;
      refreshAdPage(this.adCategory);
    }

    // The chart is re-requested 30 seconds after its last update, and only while pageState is 1.
    if ((this.minuteView != null) && (this.minuteView.getLastUpdateTime() != -1L) && 
      (this.minuteView.getStockCode() != null) && 
      (System.currentTimeMillis() - this.minuteView.getLastUpdateTime() > 
      30000L) && 
      (this.pageState == 1)) {
      requestMinuteData(this.minuteView.getStockCode(), this.minuteView.getType());
    }
    if ((this.stockRefreshTime != -1L) && 
      (System.currentTimeMillis() - this.stockRefreshTime > 
      30000L) && 
      (this.pageState == 1)) {
      // The stamp is taken before sending, so the next refresh is due 30 seconds after this
      // request went out, whatever happens to the reply.
      this.stockRefreshTime = System.currentTimeMillis();
      if (this.currentTab == 0)
        sendMarketRequest(107, false);
      else if (this.currentTab == 1) {
        requestRankData();
      }
      else if (this.currentTab == 2)
        sendMarketRequest(106, false);
      else if (this.currentTab == 3)
        requestIndexList();
    }
    // The left list refreshes every 15 seconds on page 0 while the rank or sector item is shown.
    // Menu item 0 re-requests the SH list, which chains to SZ, and item 1 re-requests sectors; any
    // other item only moves the stamp.
    if ((this.sectorRefreshTime != -1L) && 
      (System.currentTimeMillis() - this.sectorRefreshTime > 15000L) && 
      (this.pageState == 0) && (this.isMainActive)) {
      if (this.leftMenu.getSelectedIndex() == 0)
        requestShanghaiList();
      else if (this.leftMenu.getSelectedIndex() == 1) {
        requestSectorList();
      }

      this.sectorRefreshTime = System.currentTimeMillis();
    }

    if (this.upStockCtrl != null)
      this.upStockCtrl.onTimer();
  }

  @Override
  public void pauseAdv()
  {
    if (this.adverView != null) {
      this.adverView.stop();
    }
  }

  /**
   * Builds the grid adapter from iconIds and the R.array.main_icons titles, and uses 3 columns
   * when layoutMode is 0, else 5.
   */
  public void initIconGrid() {
    String[] mTitles = getResources().getStringArray(R.array.main_icons);

    this.iconAdapter = new GridIconAdapter(this, 0, this.iconIds, 
      mTitles);

    this.iconGrid.setAdapter(this.iconAdapter);

    this.iconGrid.setSelector(R.drawable.icon_down);

    if (this.layoutMode == 0)
      this.iconGrid.setNumColumns(3);
    else
      this.iconGrid.setNumColumns(5);
  }

  public void refreshTitle()
  {
    if (this.upBar != null)
      this.upBar.setTitleInfo(AppState.titleInfo);
  }

  public void onStarted()
  {
  }

  public void onDetached()
  {
  }

  /**
   * Sizes the banner to 78/480 of the screen width (480 px → 78, 720 px → 117). It then gives the
   * pager a bottom margin equal to the banner view's current height so the pages sit above it.
   */
  @Override
  public void onAdvertFinished()
  {
    if ((this.multiScreen != null) && (this.adverView != null)) {
      RelativeLayout.LayoutParams adverParams = (RelativeLayout.LayoutParams)this.adverView
        .getLayoutParams();
      if (adverParams != null) {
        adverParams.height = ((int)(AppState.screenWidth * 78 / 480.0F));

        this.adverView.setLayoutParams(adverParams);
      }

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.multiScreen
        .getLayoutParams();
      if (params != null) {
        // getHeight returns the height from the last layout pass, not the height just set in the
        // params.
        params.setMargins(0, 0, 0, this.adverView.getHeight());

        this.multiScreen.setLayoutParams(params);
      }
    }
  }

  /**
   * Drops the pager's bottom margin, marks AppState.homeShown, and counts an event whose id
   * depends on the current ad slot 0 to 3.
   */
  @Override
  public void onAdvertChanged()
  {
    if ((this.multiScreen != null) && (this.adverView != null)) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.multiScreen
        .getLayoutParams();
      if (params != null) {
        params.setMargins(0, 0, 0, 0);

        this.multiScreen.setLayoutParams(params);
        this.multiScreen.requestLayout();
      }
    }

    AppState.homeShown = true;

    if (this.adCategory == 0)
      AppUtils.countEvent("", 1107);
    else if (this.adCategory == 1)
      AppUtils.countEvent("", 1108);
    else if (this.adCategory == 2)
      AppUtils.countEvent("", 1109);
    else if (this.adCategory == 3)
      AppUtils.countEvent("", 1110);
  }

  /**
   * Builds the pop-menu adapter for the current pager screen (index = screen + 2, so screens 0 and
   * 2 use the second icon and title set). The popup is sized to full width and one row per four
   * icons.
   */
  @Override
  public void showPopMenu()
  {
    GridIconAdapter adapter;
    int index = this.multiScreen.getCurrentScreen() + 2;
    if ((index == 2) || (index == 4))
      adapter = new GridIconAdapter(this, index, 
        this.menuIcons2, this.popMenuTitles2);
    else {
      adapter = new GridIconAdapter(this, index, 
        this.menuIcons1, this.popMenuTitles1);
    }
    int length = this.menuIcons2.length;
    // Rounds up to whole rows: 4 icons → 1 row, 5 → 2. The count comes from menuIcons2, so both
    // sets are sized the same way.
    int rows = length % 4 == 0 ? length / 4 : length / 4 + 1;

    // Example: 1 row × 60 × density 1.5 = 90, plus 1 → 91 px.
    int popHeight = (int)(rows * AppState.menuRowHeight * AppState.density) + 1;
    showPopupWindow(AppState.screenWidth, popHeight, adapter);
    super.showPopMenu();
  }

  public void onMultiPageChanged(int currentPage, int lastPage) {
  }

  @Override
  public void onMenuCreated(Menu menu) {
  }

  @Override
  public void onError(Exception e) {
  }

  /**
   * Ignores URLs that are null or shorter than 5 characters; otherwise sends a URL request tagged
   * with requestId, whose reply comes back with that id in onPacketReceived.
   */
  public void requestUrl(String requestUrl, int requestId, boolean useCache)
  {
    if ((requestUrl == null) || (requestUrl.length() < 5)) {
      return;
    }

    NetworkRequest requet = new NetworkRequest(requestUrl, 
      requestId, this.screenId);

    sendRequest(requet, useCache);
  }

  @Override
  public void onMenuItemSelected(int position) {
    // Uses the same screen-to-index rule as showPopMenu, so each position matches the icon shown.
    // Only position 0 differs between the two sets.
    int index = this.multiScreen.getCurrentScreen() + 2;
    if ((index == 2) || (index == 4)) {
      switch (position) {
      case 0:
        String title = getResources().getString(R.string.zjzb);
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", "http://news.example/wap/html/1/market/zbxw/1.html");

        bundle.putString("names", title);
        startScreenWithExtras(BrowserScreen.class, bundle);
        break;
      case 1:
        String requestUrl = AppUtils.appendUserParams("http://forum.example/market/");
        String name = getResources().getString(R.string.sq);
        Bundle bundle2 = new Bundle();
        bundle2.putString("nexturl", requestUrl);
        bundle2.putString("names", name);
        startScreenWithExtras(BrowserScreen.class, bundle2);
        break;
      case 2:
        startScreen(ToldFriendScreen.class);
        break;
      case 3:
        String feedbackUrl = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform=" + 
          AppState.platform + "&version=" + AppState.version + 
          "&platname=" + AppState.platformName + 
          "&phonenumber=" + AppState.phoneNumber;
        String feedbackTitle = getResources().getString(R.string.yjfk);
        Bundle bundle3 = new Bundle();
        bundle3.putString("nexturl", feedbackUrl);
        bundle3.putString("names", feedbackTitle);
        startScreenWithExtras(BrowserScreen.class, bundle3);
      }
    }
    else switch (position) {
    // On the other pager screens, the first item switches the pager to screen 2 instead of opening
    // a page.
    case 0:
      this.multiScreen.setCurrentScreen(2);
      break;
    case 1:
      String requestUrl = AppUtils.appendUserParams("http://forum.example/market/");
      String name = getResources().getString(R.string.sq);
      Bundle bundle = new Bundle();
      bundle.putString("nexturl", requestUrl);
      bundle.putString("names", name);
      startScreenWithExtras(BrowserScreen.class, bundle);
      break;
    case 2:
      startScreen(ToldFriendScreen.class);
      break;
    case 3:
      String feedbackUrl = 
        "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform=" + 
        AppState.platform + "&version=" + AppState.version + 
        "&platname=" + AppState.platformName + 
        "&phonenumber=" + AppState.phoneNumber;
      String feedbackTitle = getResources().getString(R.string.yjfk);
      Bundle bundle2 = new Bundle();
      bundle2.putString("nexturl", feedbackUrl);
      bundle2.putString("names", feedbackTitle);
      startScreenWithExtras(BrowserScreen.class, bundle2);
    }
  }

  /**
   * Handles picks from the menu views. parentIndex 1 chooses a news page, 0 chooses a quote tab,
   * and 2 chooses what the left page shows; only news page 0 is flagged for caching.
   */
  @Override
  public void onOptionSelected(int parentIndex, int subIndex)
  {
    if (parentIndex == 1) {
      switch (subIndex) {
      case 0:
        this.newsRequested = true;
        requestNewsPage(0, false); break;
      case 1:
        this.newsRequested = false;
        requestNewsPage(1, false); break;
      case 2:
        this.newsRequested = false;
        requestNewsPage(2, false); break;
      case 3:
        this.newsRequested = false;
        requestNewsPage(3, false);
      }
    }
    else if (parentIndex == 0) {
      switch (subIndex)
      {
      case 0:
        // Each tab switch sets the stamp to -1, resets the list position and chart, sends that
        // tab's request and then restarts the 30-second window from now. This keeps the periodic
        // refresh from repeating the request right away.
        this.stockRefreshTime = -1L;
        this.currentTab = 0;
        this.requestStep = 0;
        this.appendListView.setSelection(0);
        this.minuteView.clear();
        sendMarketRequest(107, false);
        this.stockRefreshTime = System.currentTimeMillis();
        break;
      case 1:
        this.stockRefreshTime = -1L;
        this.currentTab = 1;
        this.requestStep = 0;
        this.appendListView.setSelection(0);
        this.minuteView.clear();
        requestRankData();
        this.stockRefreshTime = System.currentTimeMillis();
        break;
      case 2:
        this.stockRefreshTime = -1L;
        this.currentTab = 2;
        this.requestStep = 0;
        this.appendListView.setSelection(0);
        this.minuteView.clear();
        sendMarketRequest(106, false);
        this.stockRefreshTime = System.currentTimeMillis();
        break;
      case 3:
        this.stockRefreshTime = -1L;
        this.currentTab = 3;
        this.requestStep = 0;
        this.appendListView.setSelection(0);
        this.minuteView.clear();
        requestIndexList();
        this.stockRefreshTime = System.currentTimeMillis();
      }
    }
    else if (parentIndex == 2) {
      // Items 0 and 1 show the shared left ListView and fetch ranks or sectors; item 2 shows the
      // sectioned news list and stops periodic left-list refreshes through isMainActive.
      switch (subIndex) {
      case 0:
        this.stickyListView.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.GONE);
        this.leftListView.setVisibility(View.VISIBLE);
        this.leftListView.setSelection(0);
        this.isMainActive = true;
        this.sectorRefreshTime = System.currentTimeMillis();
        requestShanghaiList();
        AppUtils.countEvent("", 1127);
        break;
      case 1:
        this.stickyListView.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.GONE);
        this.leftListView.setVisibility(View.VISIBLE);

        this.noDataView.setVisibility(View.GONE);
        this.leftListView.setSelection(0);
        this.isMainActive = true;
        this.sectorRefreshTime = System.currentTimeMillis();
        requestSectorList();
        AppUtils.countEvent("", 1128);
        break;
      case 2:
        this.isMainActive = false;
        this.stickyListView.setVisibility(View.VISIBLE);
        this.leftListView.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.GONE);
        this.stickyListView.setSelection(0);
        requestNewsMenu();
        AppUtils.countEvent("", 1020);
      }

      // Runs for every left-menu pick, so the banner switches to the slot that belongs to the new
      // item.
      updateAdCategory();
      refreshAdPage(this.adCategory);
    }
  }

  /**
   * Opens the link of the ad page currently shown; nothing happens before any ad page has been
   * loaded.
   */
  @Override
  public void onAdvertClicked(View adView)
  {
    if (this.adPage != null)
      DiskCache.openUrl(this.adPage.getPageLink(this.adPageIndex), this);
  }

  /**
   * Sends every reply to its parser. URL replies are told apart by packet id, and binary replies
   * by the request type they carry and the ids of their sub-packets. Sub-packet ids are the same
   * ids used when the RequestPackets were built.
   */
  @Override
  public void onPacketReceived(NetworkResponse packet)
  {
    if (packet == null) {
      return;
    }
    if (packet.getId() == 908) {
      // The info object is reused and cleared on each reply, so the adapters built in
      // refreshMarketIndex keep pointing at the same object.
      if (this.marketIndexInfo == null)
        this.marketIndexInfo = new MarketIndexInfo();
      else {
        this.marketIndexInfo.clear();
      }
      byte[] data = packet.getData();
      if (data != null)
        try {
          String mIndexString = new String(data, "UTF-8");
          this.marketIndexInfo.parse(mIndexString);

          refreshMarketIndex();
        } catch (Exception e) {
          e.printStackTrace();
        } 
    }
    else if (packet.getId() == 907) {
      byte[] data = packet.getData();
      try {
        String mIndexString = new String(data, "UTF-8");
        // the JSON payload starts at the first '['
        mIndexString = mIndexString.substring(mIndexString.indexOf("["));

        JSONArray array = new JSONArray(mIndexString);
        JSONObject dataObject = array.getJSONObject(0)
          .getJSONObject("data");
        JSONArray homeArray = dataObject.getJSONArray("homePage");
        // The names and URLs lists are rebuilt together, so index i in one matches index i in the
        // other; requestNewsPage depends on this.
        AppState.homePageNames = new ArrayList();
        AppState.homePageUrls = new ArrayList();
        for (int index = 0; index < homeArray.length(); index++) {
          JSONObject object = homeArray.getJSONObject(index);
          AppState.homePageNames.add(object.getString("keyname").trim());
          AppState.homePageUrls.add(object.getString("keyurl").trim());
        }
        // Runs before the part-page entries are parsed. A JSON error in the part pages therefore
        // still leaves the home-page links applied.
        applyHomePage();

        homeArray = dataObject.getJSONArray("partPage");
        AppState.partPageEntries = new ArrayList();
        for (int index2 = 0; index2 < homeArray.length(); index2++) {
          NewsEntry entry = new NewsEntry();
          JSONObject object = homeArray.getJSONObject(index2);
          entry.setName(object.getString("keyname").trim());
          entry.setUrl(object.getString("keyurl").trim());
          entry.setImageId(object.getInt("imgid"));
          // optInt gives 0 when "countid" is missing, while a missing "imgid" throws and ends the
          // loop.
          entry.setCountId(object.optInt("countid"));
          AppState.partPageEntries.add(entry);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (packet.getId() == 906) {
      byte[] data = packet.getData();
      try {
        // One entry per ad slot, in slot order; an empty url leaves the slot without ads.
        JSONArray slots = new JSONArray(new String(data, "UTF-8")).getJSONObject(0).getJSONArray("data");
        // The list index is the ad slot number used by prepareAdPage and refreshAdPage.
        AppState.adConfigs = new Vector<AdConfig>();
        for (int slot = 0; slot < slots.length(); slot++) {
          JSONObject object = slots.getJSONObject(slot);
          String url = object.optString("url");
          AppState.adConfigs.add(url.length() == 0 ? null : new AdConfig(url, object.getInt("version")));
        }
        // Now that slot configs exist, the current slot can load or hide its ad.
        refreshAdPage(this.adCategory);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (packet.getId() == 902) {
      byte[] data = packet.getData();
      try {
        String properties = new String(data, "UTF-8");
        // Cleared so that onWindowFocusChanged stops replacing this fresh reply with the older
        // cached list.
        AppState.marketDataCache = null;
        // Payloads of 2 characters or fewer are ignored, and the current list stays on screen.
        if ((properties != null) && (properties.length() > 2)) {
          if (this.newsListInfo == null) {
            this.newsListInfo = new MarketData();
            this.newsListInfo.setUrl(this.newsUrl);
          }
          this.newsListInfo.parse(properties, true);
          updateInfoList(this.newsListInfo.getNewsList());
          if (this.newsRequested) {
            this.newsRequested = false;
            CacheService.getInstance().save(this, properties, "newsjson");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if ((packet.getId() == 909) || (packet.getId() == 910) || 
      (packet.getId() == 911) || (packet.getId() == 912))
    {
      byte[] data = packet.getData();
      try {
        String properties = new String(data, "UTF-8");
        // Adds one section to the info object created by an earlier 908 reply; the packet id tells
        // parseSection which section it is.
        this.marketIndexInfo.parseSection(properties, packet.getId());
        refreshMarketIndex();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      int dataType = packet.getRequestType();
      byte[] data;
      PacketReader mReader;
      // Reply type 1020 fills the upper stock strip. The first row becomes the group's headline
      // item and the rest become its list, all in the same row layout as the quote list.
      if (((data = packet.getPacketData(2955)) != null) && (dataType == 1020))
      {
        mReader = new PacketReader(data);

        // Header: three shorts skipped, then the row count.
        mReader.readShort();
        mReader.readShort();
        mReader.readShort();
        int mStockCount = mReader.readShort();
        QuoteGroup mQuoteGroup = new QuoteGroup();
        List mQuoteList = new ArrayList();
        for (int i = 0; i < mStockCount; i++) {
          QuoteRow mQuoteRow = new QuoteRow(this);

          String mStockName = mReader.readString();

          String mStockCode = mReader.readString();
          // setCode gets the first string of the row and setRemark the second; containsStock and
          // the chart match on the remark.
          mQuoteRow.setCode(mStockName);
          mQuoteRow.setRemark(mStockCode);
          mQuoteRow.setPeriod(mReader.readByte());
          mReader.readByte();

          mQuoteRow.setCompareValue(mReader.readInt());

          mReader.readInt();
          mQuoteRow.setPrice(mReader.readInt());

          mReader.readInt();

          mReader.readInt();
          mQuoteRow.setVolume(mReader.readInt());
          mQuoteRow.setPrices(mReader.readInt(), 
            mReader.readInt());

          mReader.readInt();

          mReader.readInt();

          mReader.readInt();

          mReader.readInt();

          mReader.readInt();

          mReader.readInt();

          // the first row is the headline quote, the rest follow it
          if (i == 0)
            mQuoteGroup.setItem(mQuoteRow);
          else {
            mQuoteList.add(mQuoteRow);
          }
        }
        mQuoteGroup.setItems(mQuoteList);
        this.upStockCtrl.updateData(mQuoteGroup);
      }
      else if (((data != null) && ((dataType == 1001) || 
        (dataType == 1002))) || 
        (dataType == 2010) || 
        (dataType == 1010))
      {
        // Quote-list replies: 1001 (full list), 1002 (paged tail), 2010 and 1010 (rank pair). Rows
        // are read in the same layout, and the rank replies carry eight extra ints per row.
        mReader = new PacketReader(data);

        // The first short is compared later with the 106 and 107 list types written at the head of
        // each market request.
        int type = mReader.readShort();

        mReader.readShort();
        mReader.readShort();
        int stockCount = mReader.readShort();

        // 1001 and 2010 start a new list. 1010 and 1002 append to the list already built, which is
        // how the rank pair and the paged tail join the first part.
        if ((dataType == 1001) || (dataType == 2010))
          this.stockList = new ArrayList();
        else if ((dataType == 1010) && 
          (this.stockList == null)) {
          this.stockList = new ArrayList();
        }

        for (int i = 0; i < stockCount; i++) {
          QuoteRow quote = new QuoteRow(this);
          String stockName = mReader.readString();
          String stockCode = mReader.readString();
          quote.setCode(stockName);
          quote.setRemark(stockCode);

          quote.setPeriod(mReader.readByte());
          mReader.readByte();

          quote.setCompareValue(mReader.readInt());

          mReader.readInt();
          quote.setPrice(mReader.readInt());

          mReader.readInt();
          mReader.readInt();
          quote.setVolume(mReader.readInt());
          // Rank rows carry two extra price ints and six skipped ints, and are given sort key 2.
          // Reading these for other reply types would shift every following row.
          if ((dataType == 2010) || (dataType == 1010)) {
            quote.setPrices(mReader.readInt(), mReader.readInt());
            quote.setSortKey(2);
            mReader.readInt();
            mReader.readInt();
            mReader.readInt();
            mReader.readInt();
            mReader.readInt();
            mReader.readInt();
          }
          if (this.stockList != null) {
            this.stockList.add(quote);
          }
        }
        // code lists longer than 50 are fetched in a second, paged request
        if ((dataType == 1001) && (dataType != 2010) && (dataType != 1010)) {
          // Example: with 80 codes, the first reply is held back, positions 50 onward (up to 50
          // codes) are requested as 1002, and the list is shown once that reply has been appended.
          if ((type == 106) && (AppState.laterStocks.size() > 50))
            sendPagedRequest(false, false, 50, 50, type);
          else if ((type == 107) && (AppState.freeStocks.size() > 50))
            sendPagedRequest(false, false, 50, 50, type);
          else
            updateStockList(this.stockList);
        } else {
          updateStockList(this.stockList);
        }
      }
      else if ((data != null) && (dataType == 2310) && 
        (this.sectorList != null)) {
        // Updates the rise percent and state of sectors already in sectorList, matching on trimmed
        // names; rows with no match are skipped. Nothing is redrawn here.
        mReader = new PacketReader(data);
        mReader.readShort();
        mReader.readShort();
        mReader.readShort();
        int mStockCount = mReader.readShort();
        for (int i = 0; i < mStockCount; i++) {
          String mSectorCode = mReader.readString();

          mReader.readString();
          int mSectorState = mReader.readByte();
          mReader.readByte();
          mReader.readInt();
          mReader.readInt();
          int mRiseUp = mReader.readInt();
          mReader.readInt();
          mReader.readInt();
          mReader.readInt();
          // Stops at the first sector whose name matches.
          for (int j = 0; j < this.sectorList.size(); j++) {
            if (((SectorItem)this.sectorList.get(j)).getName()
              .trim().equals(
              mSectorCode.trim()))
            {
              ((SectorItem)this.sectorList.get(j))
                .setRisePercent(mRiseUp);
              ((SectorItem)this.sectorList.get(j))
                .setState(mSectorState);
              break;
            }
          }
        }
      }
      // data is reassigned here, so a reply without a 2977 sub-packet skips the rank parsing
      // below. A 2201 reply, or a first rank reply, starts a fresh rankList.
      if (((data = packet.getPacketData(2977)) != null) && (
        (dataType == 2201) || 
        (this.rankList == null))) {
        this.rankList = new ArrayList();
      }

      if (data != null) {
        mReader = new PacketReader(data);

        // Header: one short skipped, then the row count. Each row is name, code, a rise-flag byte,
        // a short change value and an int change percent.
        mReader.readShort();
        int count = mReader.readShort();
        for (int i = 0; i < count; i++) {
          String indexName = mReader.readString();
          String indexCode = mReader.readString();
          int isRaiser = mReader.readByte();
          int changeValue = mReader.readShort();
          int changePercent = mReader.readInt();
          RankItem item = new RankItem();
          item.setName(indexName);
          item.setCode(indexCode);
          item.setRiseFlag(isRaiser);
          item.setChangeValue(changeValue);
          item.setChangePercent(changePercent);
          this.rankList.add(item);
        }
        // the Shanghai list is followed by the Shenzhen list before showing
        if (dataType == 2201)
          requestShenzhenList();
        else if (dataType == 1022) {
          refreshLeftList();
        }

      }

      // A sector reply replaces sectorList completely and shows it at once through
      // refreshSectorList.
      if ((data = packet.getPacketData(2982)) != null) {
        mReader = new PacketReader(data);
        mReader.readShort();
        mReader.readShort();
        int mSectorCount = mReader.readShort();

        this.sectorList = new ArrayList();
        // Row layout: name, code, price int, rate int, state byte, rise-percent int. The state
        // byte is read between the two ints, so the read order differs from the setter order.
        for (int count = 0; count < mSectorCount; count++) {
          SectorItem item = new SectorItem();
          String indexName = mReader.readString();

          String indexCode = mReader.readString();
          int sectorPrice = mReader.readInt();
          int sectorRate = mReader.readInt();
          int sectorState = mReader.readByte();
          int sectorRaisePencent = mReader.readInt();
          item.setName(indexName);
          item.setCode(indexCode);
          item.setPrice(sectorPrice);
          item.setRate(sectorRate);
          item.setRisePercent(sectorRaisePencent);
          item.setState(sectorState);

          this.sectorList.add(item);
        }

        refreshSectorList();
      }

      // These three sub-packets answer requestMinuteData's batch, and each one that is present
      // goes to the chart's matching parser.
      if ((data = packet.getPacketData(2939)) != null) {
        this.minuteView.parseMinuteData(data);
      }

      if ((data = packet.getPacketData(2940)) != null) {
        this.minuteView.parseStockData(data);
      }

      if ((data = packet.getPacketData(2942)) != null)
        this.minuteView.parseTradeData(data);
    }
  }

  /**
   * The incoming state is passed to refreshAdPage as an ad slot index.
   */
  @Override
  public void onAdStateChanged(int currentState)
  {
    super.onAdStateChanged(currentState);
    refreshAdPage(currentState);
  }

  /**
   * State 1 refreshes the screen and makes the quote list due at once. It does so by setting its
   * stamp to 0, unless periodic refresh is off (-1). State 14 reloads the current ad slot.
   */
  @Override
  public void onStateChanged(int currentState)
  {
    super.onStateChanged(currentState);
    switch (currentState) {
    case 1:
      refreshScreen();
      if (this.upStockCtrl != null)
        this.upStockCtrl.forceRefresh();
      if (this.stockRefreshTime != -1L)
        this.stockRefreshTime = 0L;
      if (this.minuteView == null) break;
      this.minuteView.resume(); break;
    case 14:
      refreshAdPage(this.adCategory);
    }
  }

  @Override
  public void onPageIdle(int currentIndex)
  {
  }

  /**
   * Shows the cached ad for the slot when prepareAdPage accepts it. Otherwise rotation stops, the
   * slot's ad is loaded through AdvLoadServer, or the banner is hidden when the slot has no
   * config. Nothing happens while the banner is closed or before the 906 slot list has arrived.
   */
  public void refreshAdPage(int adPosition)
  {
    if (!this.adverView.isClosed()) {
      if (!prepareAdPage(adPosition))
      {
        this.adLoadedTime = -1L;
        if (AppState.adConfigs != null) {
          AdConfig config = AppState.adConfigs.get(adPosition);
          AdvLoadServer server = AdvLoadServer.getInstance();
          // A config with no AdvLoadServer instance leaves the banner as it is.
          if ((server != null) && (config != null))
            server.load(config.getUrl(), config.getVersion(), adPosition);
          else if (config == null) {
            this.adverView.hide();

            // Hiding the banner also removes the pager's bottom margin so no empty gap stays where
            // the ad was.
            if ((this.multiScreen != null) && (this.adverView != null)) {
              RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.multiScreen
                .getLayoutParams();
              if (params != null) {
                params.setMargins(0, 0, 0, 0);

                this.multiScreen.setLayoutParams(params);
                this.multiScreen.requestLayout();
              }
            }
          }
        }
      } else {
        this.adReady = true;
        this.adLoadedTime = System.currentTimeMillis();
        // On page 2 the ad is marked ready and stamped but stays hidden, so rotation timing keeps
        // running.
        if (this.pageState == 2) {
          return;
        }
        this.adverView.show();
        this.adverView.setImage(DiskCache.loadImage(adPosition, this.adPageIndex, this));
      }
    }
  }

  @Override
  public void onDestroy()
  {
    if (this.adverView != null) {
      this.adverView.stop();
    }
    super.onDestroy();
  }

  /**
   * Back opens dialog 0, search opens the stock search screen and menu opens the pop menu.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returning false still lets other handling see the key.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      showDialog(0);
    else if (keyCode == KeyEvent.KEYCODE_SEARCH)
      startScreen(SearchStockScreen.class);
    else if (keyCode == KeyEvent.KEYCODE_MENU)
      showPopMenu();
    return false;
  }

  /**
   * Keeps the sectioned list's adapter across a configuration change; refreshMarketIndex fetches
   * it with getLastNonConfigurationInstance.
   */
  @Override
  public Object onRetainNonConfigurationInstance()
  {
    return this.stickyListView.getAdapter();
  }

  /**
   * Focus changes happen after layout, so grid children exist and adjustGridLayout can measure
   * them.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    adjustGridLayout();

    // A cached news list, if present, replaces newsListInfo and is shown; a 902 reply clears the
    // cache so that fresh data is not overwritten later.
    if (AppState.marketDataCache != null) {
      this.newsListInfo = AppState.marketDataCache;
      updateInfoList(AppState.marketDataCache.getNewsList());
    }
  }

  /**
   * Records the selected pager page as pageState. Page 2 hides the banner and its margin. Page 0
   * picks the slot from the left menu and re-requests the SH list when that slot is 1, and other
   * pages use slot 0.
   */
  @Override
  public void onIndexSelected(int index)
  {
    this.pageState = index;
    if (index == 2) {
      this.adverView.hide();

      if ((this.multiScreen != null) && (this.adverView != null)) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.multiScreen
          .getLayoutParams();
        if (params != null) {
          params.setMargins(0, 0, 0, 0);

          this.multiScreen.setLayoutParams(params);
          this.multiScreen.requestLayout();
        }
      }
    }
    else {
      if (index == 0) {
        updateAdCategory();
        if (this.adCategory == 1)
          requestShanghaiList();
      } else {
        this.adCategory = 0;
      }
      // Restarts the banner from its first page for the new slot, unless the user has closed it.
      if (!this.adverView.isClosed()) {
        this.adPageIndex = 0;
        this.adverView.reset();
        refreshAdPage(this.adCategory);
      }
    }
  }

  /**
   * Moves the pager directly; does nothing before initViews has bound it.
   */
  public void setMultiScreenPage(int pageId) {
    if (this.multiScreen != null)
      this.multiScreen.setCurrentScreen(pageId);
  }
}
