/*
 * Shows the watched stocks (AppState.freeStocks) as a sortable quote table in one of four layouts,
 * each paired with a request mask. onInit builds the views and calls switchTable, which configures
 * the TableLayout and has requestData send the whole watch list. httpCompleted parses the reply
 * into parallel row arrays (cellTexts, cellColors, sortValues, stockCodes, sortedCodes), fetching
 * a second page from row 50 when the list holds more than 50 codes. It then bubble-sorts the rows
 * and hands them to the table. Header clicks change the sort and request again, the menu and popup
 * open other screens, and onScreenResume reloads the watch list and columns from AppState.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.RefreshTimer;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DisplayMetricsUtil;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.util.Vector;

public class StockMineListScreen extends WindowsManager {
   private BottomButton bottomButton;
   TaskBar taskBar;
   /**
    * 0 sorts largest first and 1 smallest first, since the sort in httpCompleted swaps on < for 0
    * and on > for 1; onHeaderClick sets and toggles it.
    */
   private byte sortOrder;
   /**
    * Column index into each sortValues row that the sort compares. switchTable resets it to 0, the
    * name column, whose sort value is 0 in every layout, so no swaps happen and rows keep server
    * order.
    */
   private int sortColumn;
   /**
    * Picks how a 2912 reply is handled in httpCompleted: 0 replaces the watch list, 2 registers
    * codes and returns without a warning, 1 and 3 only choose the warning type.
    */
   private int selfStockAction;
   /**
    * Set through setReset; when true, the next onScreenResume drops all row data and loads again
    * from the first page.
    */
   private boolean needsReset;
   PopupWindow popupWindow;
   private View popupContentView;
   /**
    * Top of the visible window frame, taken in onWindowFocusChanged and added to the popup's y
    * offset; it is 0 until the first focus change.
    */
   private int windowTop;
   TitleView titleView;
   boolean[] sortableColumns;
   /**
    * Table layout in use, 101 to 104; only 101 takes its column ids from the hotkey settings.
    */
   int tableType;
   private GridIconAdapter menuAdapter;
   TableLayout tableLayout;
   /**
    * Codes in server order. sortedCodes holds the same codes in display order after each sort, and
    * both arrays have selfStockCount entries.
    */
   String[] stockCodes;
   private String[] sortedCodes;
   String[] stockNames;
   /**
    * sortValues, cellTexts and cellColors have one row per watched stock and one column per
    * header; the sort swaps whole rows, so the three stay aligned with sortedCodes.
    */
   private long[][] sortValues;
   private String[][] cellTexts;
   private int[][] cellColors;
   /**
    * Holds the header id from onHeaderClick until fillColumnIds turns a matching hotkey id into a
    * column position.
    */
   private int highlightedRow;
   /**
    * Row where the records of the current reply start: 0 for the full reply (request id 1001), 50
    * for the slice reply (1002).
    */
   private int dataOffset;
   /**
    * dataOffset of the last reply that reached the table.
    */
   private int loadedOffset;
   String[] tableHeaders;
   String[] popupMenuItems;
   Integer[] menuIcons;
   /**
    * Mask sent with each quote request. switchTable keeps it paired with the table type, and
    * httpCompleted picks its parser by the mask the reply echoes.
    */
   private int dataMask;
   byte[] columnIds;
   int columnCount;
   private int unusedIndex;
   private int pageSize;
   /**
    * Codes sent in each request. It is filled from AppState.freeStocks on init and resume, and
    * rewritten in server order after every reply that is shown.
    */
   private Vector<String> watchList;
   /**
    * Records received so far for the current list; httpCompleted compares it with selfStockCount
    * to drop a repeated first page.
    */
   private int lastReceivedCount;

   /**
    * Defaults match table 101 and its mask 505. The nine icons line up by position with the nine
    * cases of handleMenuItem.
    */
   public StockMineListScreen() {
      this.tableType = 101;
      this.menuAdapter = null;
      this.tableLayout = null;
      this.stockCodes = (String[])null;
      this.sortedCodes = null;
      this.stockNames = (String[])null;
      this.sortValues = (long[][])null;
      this.cellTexts = (String[][])null;
      this.cellColors = (int[][])null;
      this.highlightedRow = 0;
      this.dataOffset = 0;
      this.loadedOffset = 0;
      this.tableHeaders = null;
      this.popupMenuItems = null;
      this.menuIcons = new Integer[]{R.drawable.menu_editselfsel, R.drawable.menu_history,
            R.drawable.menu_jcxt, R.drawable.menu_zdf5min,
            R.drawable.menu_futures, R.drawable.menu_jj,
            R.drawable.menu_foreigncharge, R.drawable.menu_hkstock,
            R.drawable.menu_bound};
      this.dataMask = 505;
      this.columnIds = null;
      this.columnCount = 0;
      this.unusedIndex = 0;
      this.pageSize = 10;
      this.watchList = new Vector<>();
      this.lastReceivedCount = 0;
   }

   /**
    * Sizes the popup from two dimension resources and shows it at gravity 49 with a y offset of
    * titleBarHeight plus windowTop, so it sits below the visible frame's top and the title bar.
    * setFocusable lets the popup list take input, and update applies the new settings to the
    * showing window.
    */
   private void showPopup() {
      this.popupWindow.setWidth((int)this.getResources().getDimension(R.dimen.dip180));
      this.popupWindow.setHeight((int)this.getResources().getDimension(R.dimen.dip170));
      this.popupWindow.setFocusable(true);
      this.popupWindow.showAtLocation(this.getAnchorView(), 49, 0, AppState.titleBarHeight + this.windowTop);
      this.popupWindow.update();
   }

   /**
    * Rebuilds the column setup for one table type. Rows, columns and scroll position are cleared
    * first, then headers, sortable flags and column ids are set before initColumns. Every flag
    * array marks column 0, the name, as not sortable. Only 101 gets hotkey column ids; the other
    * types pass null with a count of 0. An unknown type keeps the old headers and flags but still
    * clears the table.
    */
   private void configureTable(int type) {
      this.tableLayout.reset();
      this.tableLayout.clearColumns();
      this.tableLayout.resetPosition();
      if(type == 101) {
         boolean[] flags = new boolean[]{false, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
         this.sortableColumns = flags;
         this.tableHeaders = this.getResources().getStringArray(R.array.cash_table_header);
         this.fillColumnIds();
         this.tableLayout.setVisibleColumns(5);
      } else if(type == 102) {
         this.tableHeaders = this.getResources().getStringArray(R.array.level2_table_header);
         boolean[] flags = new boolean[]{false, true, true, true, true, true, true, true, true, true, true};
         this.sortableColumns = flags;
         this.tableLayout.setColumnIds((byte[])null, 0);
         this.tableLayout.setVisibleColumns(4);
      } else if(type == 103) {
         this.tableHeaders = this.getResources().getStringArray(R.array.sv_table_header);
         boolean[] flags = new boolean[]{false, true, true, true, true, true, true, true};
         this.sortableColumns = flags;
         this.tableLayout.setColumnIds((byte[])null, 0);
         this.tableLayout.setVisibleColumns(5);
      } else if(type == 104) {
         this.tableHeaders = this.getResources().getStringArray(R.array.partstatic_table_header);
         boolean[] flags = new boolean[]{false, true, true, true, true, true, true};
         this.sortableColumns = flags;
         this.tableLayout.setColumnIds((byte[])null, 0);
         this.tableLayout.setVisibleColumns(4);
      }

      this.tableLayout.initColumns();
      this.tableLayout.setHeaders(this.tableHeaders);
      this.tableLayout.setSortableColumns(this.sortableColumns);
      this.tableLayout.setSortColumn(0);
      this.tableLayout.enableSort(true);
   }

   /**
    * Sets the mask paired with the type, so the reply goes to the matching parser in
    * httpCompleted, then sends a full request with a progress indicator. An unknown type keeps the
    * previous mask. loadedOffset and sortColumn return to 0 so the new table starts in server
    * order.
    */
   final void switchTable(int type) {
      this.loadedOffset = 0;
      this.sortColumn = 0;
      this.configureTable(type);
      if(type == 101) {
         this.dataMask = 505;
      } else if(type == 102) {
         this.dataMask = 2176;
      } else if(type == 103) {
         this.dataMask = 5136;
      } else if(type == 104) {
         this.dataMask = 1024;
      }

      this.requestData(true);
   }

   @Override
   public void onScreenResume() {
      // Column settings are read again on every resume, so the 101 table follows the current
      // AppState.hotkeyChecks3.
      if(this.tableType == 101) {
         this.fillColumnIds();
      } else {
         this.tableLayout.setColumnIds((byte[])null, 0);
      }

      this.tableLayout.updateColumns();
      this.tableLayout.resetPosition();
      this.tableLayout.refresh();
      // Picks up codes added or removed on other screens before any request is sent.
      this.watchList.clear();
      this.watchList.addAll(AppState.freeStocks);
      if(this.needsReset) {
         // The chained assignment nulls all three code arrays, and the counters go back to 0. With
         // lastReceivedCount at 0, the coming first page cannot be dropped as a repeat.
         this.sortedCodes = this.stockCodes = this.stockNames = (String[])null;
         this.tableLayout.clearRows();
         this.loadedOffset = 0;
         this.dataOffset = 0;
         this.lastReceivedCount = 0;
         this.requestData(false);
      } else {
         // Otherwise no new request is sent here; the last request is only handed to
         // setAutoRequest again.
         this.setAutoRequest(this.autoRequest);
      }
   }

   /**
    * Builds the screen in a fixed order. screenId is set before any request, because each
    * NetworkRequest is tagged with it. The table view must be found before configureTable and
    * fillColumnIds touch it. switchTable at the end sends the first request.
    */
   @Override
   public void onInit() {
      this.watchList.addAll(AppState.freeStocks);
      this.popupMenuItems = this.getResources().getStringArray(R.array.minestock_popwin_array);
      this.menuAdapter = new GridIconAdapter(this, 2, this.menuIcons, this.popupMenuItems);
      this.screenId = 1100;
      this.setContentView(R.layout.table_layout2);
      this.setRootLayout(this.findViewById(R.id.table2_layout));
      this.titleView = (TitleView)this.findViewById(R.id.table_upbar);
      this.titleView.setTitle(this.getString(R.string.wdzx));
      Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dtriangle);
      this.titleView.setIcon(bitmap);
      this.tableLayout = (TableLayout)this.findViewById(R.id.table2_tableLayout);
      // Assigns tableType and configures the table in one step; switchTable below configures it
      // again and sends the request.
      this.configureTable(this.tableType = 101);
      // The table fills AppState.contentRect, which computeContentRect works out for the current
      // orientation.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.contentRect.getWidth(), AppState.contentRect.getHeight());
      params.setMargins(AppState.contentRect.getLeft(), AppState.contentRect.getTop(), 0, 0);
      this.tableLayout.setLayoutParams(params);
      this.tableLayout.setVisibleColumns(5);
      this.tableLayout.setTitle(this.getString(R.string.wdzx));
      this.fillColumnIds();
      this.bottomButton = (BottomButton)this.findViewById(R.id.table2_button);
      this.bottomButton.setSelectedIndex(2);
      this.taskBar = (TaskBar)this.findViewById(R.id.table2_btnbar);
      this.taskBar.setMode(13);
      this.taskBar.setSelectedIndex(5);
      // orientationMode 0 is portrait (see onConfigurationChanged). In landscape both bars are
      // hidden, matching a content rect that leaves no room for them.
      if(this.orientationMode != 0) {
         this.bottomButton.setVisibility(View.INVISIBLE);
         this.taskBar.setVisibility(View.INVISIBLE);
      }

      this.initPopupMenu();
      this.switchTable(this.tableType);
      AppUtils.recordEvent("", 1001);
   }

   @Override
   public void onScreenPause() {
   }

   @Override
   public void onScreenDestroy() {
   }

   public void initPopupMenu() {
      // The list adapter and its click listener get the same items array, so a clicked position
      // maps to the item shown there. ColorDrawable(0) is a fully transparent background.
      this.popupContentView = LayoutInflater.from(this).inflate(R.layout.ui_pop_minestocklist, null);
      this.popupWindow = new PopupWindow(this.popupContentView);
      this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      ListView pop_list = (ListView)this.popupContentView.findViewById(R.id.popList);
      String[] items = this.getResources().getStringArray(R.array.pop_stockmine_list);
      StockMineListAdapter adapter = new StockMineListAdapter(this, items);
      pop_list.setAdapter(adapter);
      StockMineItemClickListener itemListener = new StockMineItemClickListener(this, items);
      pop_list.setOnItemClickListener(itemListener);
   }

   /**
    * Slot 0 is always column id 0 (the name), and the visible ids are packed after it. Example:
    * hotkeyChecks3 {true, false, true} gives {0, id0, id2, 0} with columnCount 3. Unused trailing
    * slots stay 0, and columnCount bounds them.
    */
   public void fillColumnIds() {
      this.columnIds = new byte[AppState.hotkeyChecks3.length + 1];
      this.columnIds[0] = 0;
      int j = 0;

      for(int index = 0; index < AppState.hotkeyChecks3.length; ++index) {
         if(AppState.hotkeyChecks3[index]) {
            this.columnIds[++j] = AppState.hotkeyIds3[index];
            // A checked id equal to highlightedRow moves highlightedRow to that hotkey's position
            // plus one and makes it the table's sort column. Example: hotkeyIds3 {4, 9, 6}, all
            // checked, with highlightedRow 9 gives position 2.
            if(AppState.hotkeyIds3[index] == this.highlightedRow) {
               this.highlightedRow = index + 1;
               this.tableLayout.setSortColumn(this.highlightedRow);
            }
         }
      }

      this.columnCount = j + 1;
      this.tableLayout.setColumnIds(this.columnIds, this.columnCount);
   }

   /**
    * Puts the table's sort column back on column 0, the name.
    */
   public void clearHighlightedRow() {
      this.highlightedRow = 0;
      this.tableLayout.setSortColumn(0);
   }

   @Override
   public void showMenu() {
      // The menu spans the screen width and is three rows tall. Example: menuRowHeight 50 at
      // density 1.5 gives 3 × 50 × 1.5 + 1 = 226 pixels.
      int maxWidth = AppState.screenWidth;
      int maxHeight = (int)((float)(3 * AppState.menuRowHeight) * AppState.density) + 1;
      this.setMenuRowCount(3);
      this.setMenuPopup(maxWidth, maxHeight, this.menuAdapter);
      super.showMenu();
   }

   @Override
   public void fillMenu(Menu menu) {
   }

   @Override
   public void onNetException(Exception e) {
   }

   /**
    * Sends one request for the whole watch list as request id 1001 and makes it the repeating
    * request. The previous repeating request is cancelled first. dataOffset goes to 0 so the reply
    * is filed as the first page.
    */
   public void requestData(boolean withProgress) {
      this.cancelRequest(this.autoRequest);
      this.tableLayout.setSortOrder(this.sortOrder);
      this.dataOffset = 0;
      // Packet 2955 carries 107, which the reply must echo or httpCompleted ignores it, then the
      // mask, then the codes.
      RequestPacket[] request = new RequestPacket[]{new RequestPacket(2955)};
      request[0].writeShort(107);
      request[0].writeShort(this.dataMask);
      request[0].writeStringList(this.watchList);
      // selfStockCount sizes the row arrays in httpCompleted and caps each page there, so it is
      // set from the same list that is sent.
      AppState.selfStockCount = this.watchList.size();
      NetworkRequest packet = new NetworkRequest(request, this.screenId);
      packet.setRequestId(1001);
      this.autoRequest = packet;
      sendRequest(packet, withProgress);
      setAutoRequest(this.autoRequest);
   }

   /**
    * Requests a slice of the watch list as id 1002, whose reply httpCompleted files from row 50.
    * With resetRequest false, as httpCompleted calls it, the repeating request stays the full 1001
    * one. The packet is released once it is sent.
    */
   public void requestDataRange(boolean withProgress, boolean resetRequest, int from, int to) {
      if(resetRequest) {
         this.cancelRequest(this.autoRequest);
      }

      this.tableLayout.setSortOrder(this.sortOrder);
      RequestPacket request = new RequestPacket(2955);
      request.writeShort(107);
      request.writeShort(this.dataMask);
      request.writeStringRange(this.watchList, from, to);
      NetworkRequest packet = new NetworkRequest(request, this.screenId);
      packet.setRequestId(1002);
      sendRequest(packet, withProgress);
      if(resetRequest) {
         setAutoRequest(this.autoRequest = packet);
      }

      request.release();
   }

   /**
    * Positions 1 to 8 call prepareLeave(1000) and open another screen, mostly with a screenId in
    * the bundle. Position 0 opens the list editor with the current names and codes. Position 6
    * does nothing unless AppUtils.checkRight(1, this) passes.
    */
   @Override
   public void handleMenuItem(int position) {
      switch(position) {
      case 0:
         // Before the first reply both arrays are null, so empty arrays are sent instead.
         if(this.stockCodes == null || this.stockNames == null) {
            this.stockNames = new String[0];
            this.stockCodes = new String[0];
         }

         Bundle bundle = new Bundle();
         bundle.putStringArray("names", this.stockNames);
         bundle.putStringArray("codes", this.stockCodes);
         this.startScreen(StockAddMineListScreen.class, bundle);
         return;
      case 1:
         this.prepareLeave(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 1110);
         this.startScreen(StockListScreen.class, bundle);
         return;
      case 2:
         this.prepareLeave(1000);
         // Recomputed on each visit, so a change in AppState.limits shows up here. Example: limits
         // 8192 has bit 13 set, so with isVip 0 the target is 1003.
         AppState.hasDecisionRight = false;
         // Bit 13 of limits grants the decision right.
         if((int)(AppState.limits >>> 13 & 1L) == 1) {
            AppState.hasDecisionRight = true;
         }

         bundle = new Bundle();
         // The two flags choose the target screenId: both set gives 1001, right only gives 1003,
         // VIP only gives 1004, and neither gives 1002.
         if(AppState.isVip == 1 && AppState.hasDecisionRight) {
            bundle.putInt("screenId", 1001);
         } else if(AppState.isVip != 1 && AppState.hasDecisionRight) {
            bundle.putInt("screenId", 1003);
         } else if(AppState.isVip == 1 && !AppState.hasDecisionRight) {
            bundle.putInt("screenId", 1004);
         } else {
            bundle.putInt("screenId", 1002);
         }

         this.startScreen(DecisionSystem.class, bundle);
         return;
      case 3:
         this.prepareLeave(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 4052);
         this.startScreen(FiveMinuteListScreen.class, bundle);
         return;
      case 4:
         this.prepareLeave(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 4100);
         bundle.putInt("datakey", 3001);
         this.startScreen(MyFutruesScreen.class, bundle);
         return;
      case 5:
         this.prepareLeave(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 2601);
         bundle.putBoolean("isStock", true);
         this.startScreen(FundListScreen.class, bundle);
         return;
      case 6:
         if(AppUtils.checkRight(1, this)) {
            this.prepareLeave(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 20109);
            this.startScreen(WorldMarketScreen.class, bundle);
            return;
         }
         break;
      case 7:
         this.prepareLeave(1000);
         this.startScreen(HKMarketScreen.class);
         return;
      case 8:
         this.prepareLeave(1000);
         bundle = new Bundle();
         bundle.putInt("screenId", 20013);
         this.startScreen(BondScreen.class, bundle);
      }

   }

   public void setReset(boolean reset) {
      this.needsReset = reset;
   }

   @Override
   public void httpCompleted(NetworkResponse result) {
      try {
         byte[] data = result.getData(2912);
         if(data != null) {
            PacketReader reader = new PacketReader(data);
            int status = reader.readByte();
            // 29 is the fallback warning type; every nonzero status keeps it.
            int warnType = 29;
            if(status == 0) {
               // Action 0: the server's code list becomes both AppState.freeStocks and the watch
               // list, and it is saved to settings and through saveStockList.
               if(this.selfStockAction == 0) {
                  warnType = 31;
                  String[] codes = reader.readStringArray();
                  AppState.freeStocks = new Vector<>();

                  for(int index = 0; index < codes.length; ++index) {
                     AppState.freeStocks.add(codes[index]);
                  }

                  this.watchList.clear();
                  this.watchList.addAll(AppState.freeStocks);
                  AppUtils.saveSettings();
                  this.saveStockList(2, AppState.freeStocks);
               } else if(this.selfStockAction == 1) {
                  warnType = 30;
               } else {
                  // Action 2 registers each returned code, saves settings and hands off to
                  // onSelfStockChanged(3), with no warning and no reload.
                  if(this.selfStockAction == 2) {
                     String[] codes = reader.readStringArray();

                     for(int index = 0; index < codes.length; ++index) {
                        AppUtils.registerStock(codes[index]);
                     }

                     AppUtils.saveSettings();
                     this.onSelfStockChanged(3);
                     return;
                  }

                  if(this.selfStockAction == 3) {
                     warnType = 28;
                  }
               }
            } else if(status == 1) {
               warnType = 29;
            } else if(status == 2) {
               warnType = 29;
            } else if(status == 3) {
               warnType = 29;
            }

            // Every path that gets here shows the warning, then clears the rows and reloads the
            // watch list without a progress indicator.
            Bundle bundle = new Bundle();
            bundle.putInt("type", warnType);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            WarnActivity.setOwner(this);
            this.startActivity(intent);
            this.tableLayout.clearRows();
            this.requestData(false);
         } else {
            byte[] stockData = result.getData(2955);
            if(stockData != null) {
               // A full reply (1001) is filed from row 0, a slice reply (1002) from row 50.
               if(result.getRequestId() == 1001) {
                  this.dataOffset = 0;
                  // A full reply is dropped while only the first page of a list longer than 50 has
                  // come in. Example: with 80 codes, the first page sets lastReceivedCount to 50,
                  // so a new full reply then is skipped. After the second page the count is 80,
                  // and the next full reply is processed.
                  if(this.lastReceivedCount > 0 && AppState.selfStockCount > 50 && AppState.selfStockCount > this.lastReceivedCount) {
                     AppUtils.log("SelfStock duplicate resp dumped");
                     return;
                  }

                  AppUtils.log("StockMineListScreen.httpCompleted() newbegPos 0");
               } else if(result.getRequestId() == 1002) {
                  this.dataOffset = 50;
                  AppUtils.log("StockMineListScreen.httpCompleted() newbegPos 50");
               }

               PacketReader reader = new PacketReader(stockData);
               // Header: type, echoed mask, a skipped short, then the record count. Any type other
               // than 107 is ignored.
               int requestType = reader.readUnsignedShort();
               int mask = reader.readUnsignedShort();
               if(requestType != 107) {
                  return;
               }

               reader.readUnsignedShort();
               int received = reader.readUnsignedShort();
               int count;
               // The count is capped so a page never runs past the list. Example: 80 codes and a
               // second page at 50 with 40 records gives count 30.
               if(this.dataOffset + received > AppState.selfStockCount) {
                  count = AppState.selfStockCount - this.dataOffset;
               } else {
                  count = received;
               }

               // A first page allocates fresh arrays for the whole list, selfStockCount rows by
               // header count, and a later page fills the same arrays. A second page arriving with
               // no arrays allocated throws and is caught below.
               if(this.dataOffset == 0) {
                  this.lastReceivedCount = received;
                  this.cellTexts = new String[AppState.selfStockCount][this.tableHeaders.length];
                  this.sortValues = new long[AppState.selfStockCount][this.tableHeaders.length];
                  this.stockCodes = new String[AppState.selfStockCount];
                  this.sortedCodes = new String[AppState.selfStockCount];
                  this.stockNames = new String[AppState.selfStockCount];
                  this.cellColors = new int[AppState.selfStockCount][this.tableHeaders.length];
               } else {
                  this.lastReceivedCount += received;
               }

               // Each branch reads its records in the server's field order. Every read must stay,
               // even of a field that is not kept, or all later fields shift. Column 0 holds the
               // name with sort value 0, and the last column holds the code.
               if(mask == 505) {
                  for(int index = this.dataOffset; index < this.dataOffset + count; ++index) {
                     this.cellTexts[Math.abs(index - 0)][0] = reader.readString();
                     this.stockCodes[Math.abs(index - 0)] = reader.readString();
                     this.cellColors[Math.abs(index - 0)][0] = -25600;
                     this.stockNames[Math.abs(index - 0)] = this.cellTexts[Math.abs(index - 0)][0];
                     this.sortValues[Math.abs(index - 0)][0] = 0L;
                     AppUtils.registerStock(this.stockCodes[Math.abs(index - 0)]);
                     // decimals sets the price scale. 10 to that power, e.g. 100 for 2, goes with
                     // each price to toSortValue.
                     int decimals = reader.readByte();
                     reader.readByte();
                     int closePrice = reader.readInt();
                     reader.readInt();
                     int price = reader.readInt();
                     int high = reader.readInt();
                     int low = reader.readInt();
                     int amount = reader.readInt();
                     reader.readUnsignedShort();
                     int volume = reader.readInt();
                     int volumeRatio = reader.readUnsignedShort();
                     int turnover = reader.readUnsignedShort();
                     int riseSpeed = reader.readShort();
                     int changeRatio = reader.readShort();
                     int statusFlag = reader.readByte();
                     int innerVolume = reader.readMediumInt();
                     int outerVolume = reader.readMediumInt();
                     this.cellTexts[Math.abs(index - 0)][1] = DisplayMetricsUtil.formatPrice(price, decimals);
                     this.cellColors[Math.abs(index - 0)][1] = DisplayMetricsUtil.getChangeColor(price, closePrice);
                     this.sortValues[Math.abs(index - 0)][1] = DisplayMetricsUtil.toSortValue(price, (int)Math.pow(10.0D, (double)decimals));
                     this.cellTexts[Math.abs(index - 0)][2] = DisplayMetricsUtil.formatChangeRate(price, closePrice);
                     this.cellColors[Math.abs(index - 0)][2] = this.cellColors[Math.abs(index - 0)][1];
                     this.sortValues[Math.abs(index - 0)][2] = DisplayMetricsUtil.toSortValue(price, closePrice);
                     this.cellTexts[Math.abs(index - 0)][3] = DisplayMetricsUtil.formatChange(price, closePrice, decimals);
                     this.cellColors[Math.abs(index - 0)][3] = this.cellColors[Math.abs(index - 0)][1];
                     this.sortValues[Math.abs(index - 0)][3] = DisplayMetricsUtil.toSortValue(price - closePrice, (int)Math.pow(10.0D, (double)decimals));
                     this.cellTexts[Math.abs(index - 0)][4] = DisplayMetricsUtil.formatPrice(closePrice, decimals);
                     this.cellColors[Math.abs(index - 0)][4] = -1;
                     this.sortValues[Math.abs(index - 0)][4] = DisplayMetricsUtil.toSortValue(closePrice, (int)Math.pow(10.0D, (double)decimals));
                     this.cellTexts[Math.abs(index - 0)][5] = AppUtils.formatVolume(DisplayMetricsUtil.decodeVolume(volume));
                     this.cellColors[Math.abs(index - 0)][5] = Color.YELLOW;
                     this.sortValues[Math.abs(index - 0)][5] = DisplayMetricsUtil.decodeVolume(volume);
                     // The amount is multiplied by 10000 both for display and for sorting.
                     this.cellTexts[Math.abs(index - 0)][6] = AppUtils.formatVolume(DisplayMetricsUtil.decodeVolume(amount) * 10000L);
                     this.cellColors[Math.abs(index - 0)][6] = Color.CYAN;
                     this.sortValues[Math.abs(index - 0)][6] = DisplayMetricsUtil.decodeVolume(amount) * 10000L;
                     this.cellTexts[Math.abs(index - 0)][7] = DisplayMetricsUtil.formatPrice(high, decimals);
                     this.cellColors[Math.abs(index - 0)][7] = DisplayMetricsUtil.getChangeColor(high, closePrice);
                     this.sortValues[Math.abs(index - 0)][7] = DisplayMetricsUtil.toSortValue(high, (int)Math.pow(10.0D, (double)decimals));
                     this.cellTexts[Math.abs(index - 0)][8] = DisplayMetricsUtil.formatPrice(low, decimals);
                     this.cellColors[Math.abs(index - 0)][8] = DisplayMetricsUtil.getChangeColor(low, closePrice);
                     this.sortValues[Math.abs(index - 0)][8] = DisplayMetricsUtil.toSortValue(low, (int)Math.pow(10.0D, (double)decimals));
                     this.cellTexts[Math.abs(index - 0)][9] = DisplayMetricsUtil.formatAmplitude(high - low, closePrice);
                     this.cellColors[Math.abs(index - 0)][9] = -1;
                     this.sortValues[Math.abs(index - 0)][9] = DisplayMetricsUtil.toSortValue(high - low, closePrice);
                     this.cellTexts[Math.abs(index - 0)][10] = DisplayMetricsUtil.formatNumber(riseSpeed);
                     // riseSpeed is shifted by 10000 and compared with a base of 10000, the same
                     // shape as price against close. Example: -35 becomes (9965, 10000).
                     this.cellColors[Math.abs(index - 0)][10] = DisplayMetricsUtil.getChangeColor(riseSpeed + 10000, 10000);
                     this.sortValues[Math.abs(index - 0)][10] = (long)riseSpeed;
                     this.cellTexts[Math.abs(index - 0)][11] = DisplayMetricsUtil.formatNumber(turnover);
                     this.cellColors[Math.abs(index - 0)][11] = Color.YELLOW;
                     this.sortValues[Math.abs(index - 0)][11] = (long)turnover;
                     this.cellTexts[Math.abs(index - 0)][12] = DisplayMetricsUtil.formatPrice(volumeRatio, 2);
                     this.cellColors[Math.abs(index - 0)][12] = -1;
                     this.sortValues[Math.abs(index - 0)][12] = (long)volumeRatio;
                     this.cellTexts[Math.abs(index - 0)][13] = DisplayMetricsUtil.formatFloat((float)changeRatio / 100.0F, 2);
                     this.cellColors[Math.abs(index - 0)][13] = DisplayMetricsUtil.getSignColor(changeRatio);
                     this.sortValues[Math.abs(index - 0)][13] = (long)changeRatio;
                     this.cellTexts[Math.abs(index - 0)][14] = DisplayMetricsUtil.formatNumber(innerVolume);
                     this.cellColors[Math.abs(index - 0)][14] = Color.YELLOW;
                     this.sortValues[Math.abs(index - 0)][14] = (long)innerVolume;
                     this.cellTexts[Math.abs(index - 0)][15] = DisplayMetricsUtil.formatNumber(outerVolume);
                     this.cellColors[Math.abs(index - 0)][15] = -1;
                     this.sortValues[Math.abs(index - 0)][15] = (long)outerVolume;
                     // A status flag of 1 replaces the name color set at the top of the loop.
                     if(statusFlag == 1) {
                        this.cellColors[Math.abs(index - 0)][0] = -1;
                     }

                     this.cellTexts[Math.abs(index - 0)][16] = this.stockCodes[Math.abs(index - 0)];
                     this.cellColors[Math.abs(index - 0)][16] = Color.YELLOW;
                     this.sortValues[Math.abs(index - 0)][16] = 0L;
                  }
               } else if(mask == 2176) {
                  for(int index = this.dataOffset; index < this.dataOffset + count; ++index) {
                     this.cellTexts[Math.abs(index - 0)][0] = reader.readString();
                     this.stockCodes[Math.abs(index - 0)] = reader.readString();
                     this.stockNames[Math.abs(index - 0)] = this.cellTexts[Math.abs(index - 0)][0];
                     this.cellColors[Math.abs(index - 0)][0] = -25600;
                     this.sortValues[Math.abs(index - 0)][0] = 0L;
                     int decimals = reader.readByte();
                     reader.readByte();
                     int closePrice = reader.readInt();
                     reader.readInt();
                     int price = reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     // The extra short is read only when screenId is 20105.
                     if(this.screenId == 20105) {
                        reader.readUnsignedShort();
                     }

                     int statusFlag = reader.readByte();
                     // Columns 1 to 5 show these fields with 3 decimals and columns 6 and 7 with
                     // none; each sorts by its raw value.
                     int firstShort = reader.readShort();
                     this.cellTexts[Math.abs(index - 0)][1] = DisplayMetricsUtil.formatPrice(firstShort, 3);
                     this.sortValues[Math.abs(index - 0)][1] = (long)firstShort;
                     int secondShort = reader.readShort();
                     this.cellTexts[Math.abs(index - 0)][2] = DisplayMetricsUtil.formatPrice(secondShort, 3);
                     this.sortValues[Math.abs(index - 0)][2] = (long)secondShort;
                     int firstMedium = reader.readMediumInt();
                     this.cellTexts[Math.abs(index - 0)][3] = DisplayMetricsUtil.formatPrice(firstMedium, 3);
                     this.sortValues[Math.abs(index - 0)][3] = (long)firstMedium;
                     int secondMedium = reader.readMediumInt();
                     this.cellTexts[Math.abs(index - 0)][4] = DisplayMetricsUtil.formatPrice(secondMedium, 3);
                     this.sortValues[Math.abs(index - 0)][4] = (long)secondMedium;
                     int thirdMedium = reader.readMediumInt();
                     this.cellTexts[Math.abs(index - 0)][5] = DisplayMetricsUtil.formatPrice(thirdMedium, 3);
                     this.sortValues[Math.abs(index - 0)][5] = (long)thirdMedium;
                     int firstByte = reader.readByte();
                     this.cellTexts[Math.abs(index - 0)][6] = DisplayMetricsUtil.formatPrice(firstByte, 0);
                     this.sortValues[Math.abs(index - 0)][6] = (long)firstByte;
                     int secondByte = reader.readByte();
                     this.cellTexts[Math.abs(index - 0)][7] = DisplayMetricsUtil.formatPrice(secondByte, 0);
                     this.sortValues[Math.abs(index - 0)][7] = (long)secondByte;

                     // Columns 1 to 7 share one fixed color.
                     for(int column = 1; column < 8; ++column) {
                        this.cellColors[Math.abs(index - 0)][column] = -4144960;
                     }

                     // In this layout price and change rate come last, in columns 8 and 9.
                     this.cellTexts[Math.abs(index - 0)][8] = DisplayMetricsUtil.formatPrice(price, decimals);
                     this.cellColors[Math.abs(index - 0)][8] = DisplayMetricsUtil.getChangeColor(price, closePrice);
                     this.sortValues[Math.abs(index - 0)][8] = DisplayMetricsUtil.toSortValue(price, (int)Math.pow(10.0D, (double)decimals));
                     this.cellTexts[Math.abs(index - 0)][9] = DisplayMetricsUtil.formatChangeRate(price, closePrice);
                     this.cellColors[Math.abs(index - 0)][9] = this.cellColors[Math.abs(index - 0)][8];
                     this.sortValues[Math.abs(index - 0)][9] = DisplayMetricsUtil.toSortValue(price, closePrice);
                     if(statusFlag == 1) {
                        this.cellColors[Math.abs(index - 0)][0] = -1;
                     }

                     this.cellTexts[Math.abs(index - 0)][10] = this.stockCodes[Math.abs(index - 0)];
                     this.cellColors[Math.abs(index - 0)][10] = Color.YELLOW;
                     this.sortValues[Math.abs(index - 0)][10] = 0L;
                  }
               } else if(mask == 5136) {
                  for(int index = this.dataOffset; index < this.dataOffset + count; ++index) {
                     this.cellTexts[Math.abs(index - 0) + 0][0] = reader.readString();
                     String code = reader.readString();
                     this.stockCodes[index] = code;
                     this.sortValues[Math.abs(index - 0) + 0][0] = 0L;
                     this.cellColors[Math.abs(index - 0) + 0][0] = -25600;
                     this.stockNames[index] = this.cellTexts[Math.abs(index - 0) + 0][0];
                     // The decimals byte is skipped here, since no column in this layout is
                     // formatted as a price.
                     reader.readByte();
                     reader.readByte();
                     int closePrice = reader.readInt();
                     reader.readInt();
                     int price = reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     long amount = DisplayMetricsUtil.decodeVolume(reader.readInt());
                     long buyAmount = 0L;
                     long sellAmount = 0L;
                     int rateValue = 0;
                     // optional blocks present according to the data mask bits
                     if((mask >>> 4 & 1) != 0) {
                        rateValue = reader.readUnsignedShort();
                     }

                     if((mask >>> 10 & 1) != 0) {
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                     }

                     if((mask >>> 12 & 1) != 0) {
                        int amount1 = reader.readInt();
                        int amount2 = reader.readInt();
                        int amount3 = reader.readInt();
                        int amount4 = reader.readInt();
                        int amount5 = reader.readInt();
                        int amount6 = reader.readInt();
                        int amount7 = reader.readInt();
                        int amount8 = reader.readInt();
                        // Only the first two of the eight values are kept, as buy and sell; the
                        // other six are decoded and discarded.
                        buyAmount = DisplayMetricsUtil.decodeAmount(amount1);
                        sellAmount = DisplayMetricsUtil.decodeAmount(amount2);
                        DisplayMetricsUtil.decodeAmount(amount3);
                        DisplayMetricsUtil.decodeAmount(amount4);
                        DisplayMetricsUtil.decodeAmount(amount5);
                        DisplayMetricsUtil.decodeAmount(amount6);
                        DisplayMetricsUtil.decodeAmount(amount7);
                        DisplayMetricsUtil.decodeAmount(amount8);
                     }

                     // Net is buy minus sell, and the ratio column shows its absolute value
                     // against the day's amount but sorts by the signed net. Example: buy 300 and
                     // sell 500 give net -200 and a ratio of 200 to amount.
                     long netAmount = buyAmount - sellAmount;
                     String netRatio = DisplayMetricsUtil.formatRatio(Math.abs(netAmount), amount);
                     this.cellTexts[Math.abs(index - 0) + 0][1] = AppUtils.formatAmount(netAmount);
                     this.sortValues[Math.abs(index - 0) + 0][1] = netAmount;
                     this.cellColors[Math.abs(index - 0) + 0][1] = DisplayMetricsUtil.getAmountColor(netAmount);
                     this.cellTexts[Math.abs(index - 0) + 0][3] = AppUtils.formatAmount(buyAmount);
                     this.sortValues[Math.abs(index - 0) + 0][3] = buyAmount;
                     this.cellColors[Math.abs(index - 0) + 0][3] = Color.RED;
                     this.cellTexts[Math.abs(index - 0) + 0][4] = AppUtils.formatAmount(sellAmount);
                     this.sortValues[Math.abs(index - 0) + 0][4] = sellAmount;
                     this.cellColors[Math.abs(index - 0) + 0][4] = Color.GREEN;
                     this.cellTexts[Math.abs(index - 0) + 0][2] = netRatio;
                     this.sortValues[Math.abs(index - 0) + 0][2] = netAmount;
                     this.cellColors[Math.abs(index - 0) + 0][2] = this.cellColors[Math.abs(index - 0) + 0][1];
                     this.cellTexts[Math.abs(index - 0) + 0][5] = AppUtils.formatVolume(10000L * amount);
                     this.sortValues[Math.abs(index - 0) + 0][5] = amount;
                     this.cellColors[Math.abs(index - 0) + 0][5] = Color.CYAN;
                     // rateValue is shown as a rate over a base of 10000 but sorted by its raw
                     // value.
                     this.cellTexts[Math.abs(index - 0) + 0][7] = DisplayMetricsUtil.formatChangeRate(rateValue + 10000, 10000);
                     this.sortValues[Math.abs(index - 0) + 0][7] = (long)rateValue;

                     this.cellColors[Math.abs(index - 0) + 0][7] = Color.CYAN;
                     this.cellTexts[Math.abs(index - 0) + 0][6] = DisplayMetricsUtil.formatChangeRate(price, closePrice);
                     this.sortValues[Math.abs(index - 0) + 0][6] = DisplayMetricsUtil.toSortValue(price, closePrice);

                     this.cellColors[Math.abs(index - 0) + 0][6] = DisplayMetricsUtil.getChangeColor(price, closePrice);
                     this.cellTexts[Math.abs(index - 0) + 0][8] = code;
                     this.sortValues[Math.abs(index - 0) + 0][8] = 0L;
                     this.cellColors[Math.abs(index - 0) + 0][8] = Color.YELLOW;
                  }
               } else if(mask == 1024) {
                  for(int index = this.dataOffset; index < this.dataOffset + count; ++index) {
                     this.cellTexts[Math.abs(index - 0) + 0][0] = reader.readString();
                     String code = reader.readString();
                     this.stockCodes[index] = code;
                     this.sortValues[Math.abs(index - 0) + 0][0] = 0L;
                     this.cellColors[Math.abs(index - 0) + 0][0] = -25600;
                     this.stockNames[index] = this.cellTexts[Math.abs(index - 0) + 0][0];
                     int decimals = reader.readByte();
                     reader.readByte();
                     int closePrice = reader.readInt();
                     reader.readInt();
                     int price = reader.readInt();
                     reader.readInt();
                     reader.readInt();
                     DisplayMetricsUtil.decodeVolume(reader.readInt());
                     // Four period rates fill columns 1 to 4, each shown over a base of 10000.
                     // Columns 1 and 3 take the change color, and columns 2 and 4 a fixed one.
                     int periodRate1 = reader.readInt();
                     int periodRate2 = reader.readInt();
                     int periodRate3 = reader.readInt();
                     int periodRate4 = reader.readInt();
                     this.cellTexts[Math.abs(index - 0) + 0][1] = DisplayMetricsUtil.formatChangeRate(periodRate1 + 10000, 10000);
                     this.sortValues[Math.abs(index - 0) + 0][1] = (long)periodRate1;
                     this.cellColors[Math.abs(index - 0) + 0][1] = DisplayMetricsUtil.getChangeColor(periodRate1 + 10000, 10000);
                     this.cellTexts[Math.abs(index - 0) + 0][2] = DisplayMetricsUtil.formatChangeRate(periodRate2 + 10000, 10000);
                     this.sortValues[Math.abs(index - 0) + 0][2] = (long)periodRate2;
                     this.cellColors[Math.abs(index - 0) + 0][2] = Color.CYAN;
                     this.cellTexts[Math.abs(index - 0) + 0][3] = DisplayMetricsUtil.formatChangeRate(periodRate3 + 10000, 10000);
                     this.sortValues[Math.abs(index - 0) + 0][3] = (long)periodRate3;
                     this.cellColors[Math.abs(index - 0) + 0][3] = DisplayMetricsUtil.getChangeColor(periodRate3 + 10000, 10000);
                     this.cellTexts[Math.abs(index - 0) + 0][4] = DisplayMetricsUtil.formatChangeRate(periodRate4 + 10000, 10000);
                     this.sortValues[Math.abs(index - 0) + 0][4] = (long)periodRate4;
                     this.cellColors[Math.abs(index - 0) + 0][4] = Color.CYAN;
                     this.cellTexts[Math.abs(index - 0) + 0][5] = DisplayMetricsUtil.formatPrice(price, decimals);
                     // Here the price column sorts by the raw price, with no decimal scale passed.
                     this.sortValues[Math.abs(index - 0) + 0][5] = (long)price;
                     this.cellColors[Math.abs(index - 0) + 0][5] = DisplayMetricsUtil.getChangeColor(price, closePrice);
                     this.cellTexts[Math.abs(index - 0) + 0][6] = DisplayMetricsUtil.formatChangeRate(price, closePrice);
                     this.sortValues[Math.abs(index - 0) + 0][6] = DisplayMetricsUtil.toSortValue(price, closePrice);
                     this.cellColors[Math.abs(index - 0) + 0][6] = DisplayMetricsUtil.getChangeColor(price, closePrice);
                     this.cellTexts[Math.abs(index - 0) + 0][7] = code;
                     this.sortValues[Math.abs(index - 0) + 0][7] = 0L;
                     this.cellColors[Math.abs(index - 0) + 0][7] = Color.YELLOW;
                  }
               }

               // Rows go to the table only when the list fits one page (50 or fewer) or the second
               // page has come in. Otherwise, with more than 50 codes, the second page is
               // requested without progress and without replacing the repeating request.
               if(this.dataOffset > 0 || AppState.selfStockCount <= 50) {
                  AppUtils.log("tableCtrl set data");
                  if(this.cellTexts != null) {
                     this.tableLayout.setRowCount(this.cellTexts.length);
                  }

                  this.tableLayout.setStartIndex(0);
                  int type;
                  // type is 0 when the table already has rows and 1 for a first fill; setData
                  // takes it.
                  if(this.tableLayout.getRowCount() > 0) {
                     type = 0;
                  } else {
                     type = 1;
                  }

                  AppUtils.log("type = " + type);
                  int column = this.sortColumn;

                  // Sorting works on sortedCodes, a copy, so stockCodes and stockNames stay in
                  // server order.
                  for(int index = 0; index < this.stockCodes.length; ++index) {
                     this.sortedCodes[index] = this.stockCodes[index];
                  }

                  // bubble sort of all row arrays by the selected column
                  for(int pass = 0; pass < this.sortValues.length - 1; ++pass) {
                     // Order 0 swaps when a value is smaller than the next, so larger values move
                     // up; order 1 does the reverse. Example: 3, 7, 5 in order 0 becomes 7, 5, 3
                     // after one pass. A pass with no swap ends the sort.
                     boolean swapped = false;

                     for(int row = 0; row < this.sortValues.length - pass - 1; ++row) {
                        if(this.sortOrder == 0 && this.sortValues[row][column] < this.sortValues[row + 1][column] || this.sortOrder == 1 && this.sortValues[row][column] > this.sortValues[row + 1][column]) {
                           swapped = true;
                           long[] values = this.sortValues[row];
                           this.sortValues[row] = this.sortValues[row + 1];
                           this.sortValues[row + 1] = values;
                           String[] texts = this.cellTexts[row];
                           this.cellTexts[row] = this.cellTexts[row + 1];
                           this.cellTexts[row + 1] = texts;
                           int[] colors = this.cellColors[row];
                           this.cellColors[row] = this.cellColors[row + 1];
                           this.cellColors[row + 1] = colors;
                           String code = this.sortedCodes[row];
                           this.sortedCodes[row] = this.sortedCodes[row + 1];
                           this.sortedCodes[row + 1] = code;
                        }
                     }

                     if(!swapped) {
                        break;
                     }
                  }

                  // The watch list is rebuilt from the server-order codes, so the next request
                  // asks for them in the same order.
                  this.watchList.clear();

                  for(int index = 0; index < this.stockCodes.length; ++index) {
                     this.watchList.add(this.stockCodes[index]);
                  }

                  this.tableLayout.setData(type, this.cellTexts, this.cellColors);
                  this.tableLayout.setLoading(false);
                  this.tableLayout.setRowCount(this.tableLayout.getRowCount());
                  // Marks which page was last shown.
                  this.loadedOffset = this.dataOffset;
               } else if(count < AppState.selfStockCount && AppState.selfStockCount > 50) {
                  this.requestDataRange(false, false, 50, 50);
               }
            }

            // Outside 9:00 to 15:29 the repeating request is cancelled: an hour before 9 or after
            // 15, or 15:30 on. Example: 15:29 keeps it and 15:30 stops it. This runs for every
            // non-2912 reply, even one without quote data.
            if(AppState.currentHour < 9 || AppState.currentHour > 15 || AppState.currentHour == 15 && AppState.currentMinute >= 30) {
               this.cancelRequest(this.autoRequest);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Content area below the title bar. taskBarHeight is computed only while it is 0, as
    * defaultRect height × density plus 4 × density; e.g. 40 at density 1.5 gives 60 + 6 = 66.
    * Portrait (mode 0) takes the bottom bar, task bar and title bar off the screen height, while
    * landscape takes off only the title bar.
    */
   @Override
   public void computeContentRect() {
      if(AppState.taskBarHeight == 0) {
         AppState.taskBarHeight = (int)((float)AppState.defaultRect.getHeight() * AppState.density + 4.0F * AppState.density);
      }

      if(this.orientationMode == 0) {
         AppState.contentRect = new Rect2(0, AppState.titleBarHeight, AppState.screenWidth, AppState.screenHeight - AppState.bottomBarHeight - AppState.taskBarHeight - AppState.titleBarHeight);
      } else {
         AppState.contentRect = new Rect2(0, AppState.titleBarHeight, AppState.screenWidth, AppState.screenHeight - AppState.titleBarHeight);
      }

   }

   @Override
   public void updateViews() {
   }

   /**
    * Ignored before the first reply. The header id is kept in highlightedRow. A new column starts
    * at order 0, largest first, and clicking the same column again flips the order. The refresh
    * loop is stopped, rows are cleared and a full request is sent; the sort runs when its reply
    * arrives.
    */
   @Override
   public void onHeaderClick(int id) {
      if(this.stockCodes != null) {
         AppUtils.log("seqtable id = " + id);
         RefreshTimer.getInstance().getHolder().stopLoop();
         if(this.sortValues != null) {
            this.highlightedRow = id;
            if(id != this.sortColumn) {
               this.sortOrder = 0;
            } else {
               this.sortOrder = (byte)(this.sortOrder == 0?1:0);
            }

            this.sortColumn = id;
            this.dataOffset = 0;
            this.loadedOffset = 0;
            this.tableLayout.resetScroll();
            this.tableLayout.clearRows();
            this.requestData(true);
         }

      }
   }

   /**
    * The selected index is a display row, so the code comes from sortedCodes, not stockCodes, and
    * the name from the table's own row. The display-order codes and the index are copied to
    * AppState for the minute screen. An index outside the list does nothing.
    */
   @Override
   public void onTableItemClick() {
      if(this.stockCodes != null) {
         int id = this.tableLayout.getSelectedIndex();
         int stockCount = this.stockCodes.length;
         if(id >= 0 && id < stockCount) {
            String stockCode = this.sortedCodes[id];
            String[] row = (String[])this.tableLayout.getRows().elementAt(id);
            String stockName = row[0];
            AppState.selectedStockIndex = id;
            AppState.browseStockCodes = new String[stockCount];

            for(int index = 0; index < this.sortedCodes.length; ++index) {
               AppState.browseStockCodes[index] = this.sortedCodes[index];
            }

            Bundle bundle = new Bundle();
            bundle.putString("code", stockCode);
            bundle.putString("name", stockName);
            this.startScreen(MinuteScreen.class, bundle);
            MinuteScreen.setSourceScreen(this);
         }
      }
   }

   /**
    * Item 3 opens the list popup and item 1 goes home; other ids do nothing.
    */
   @Override
   public void onTaskBarClick(int id) {
      if(id == 3) {
         this.showPopup();
      } else if(id == 1) {
         this.goHome();
      }

   }

   /** The title's click (action 3) opens the popup, as task bar item 3 does. */
   @Override
   public void onEvent(int action) {
      this.onTaskBarClick(action);
   }

   @Override
   public void onBottomButtonClick(int screenId) {
   }

   /**
    * orientation minus 1 gives orientationMode 0 for portrait and 1 for landscape. The steps run
    * in order: the screen size first, then the content rect, which depends on it and on the mode.
    * After that the table is resized to the new rect and scrolled back to the start.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.orientationMode = newConfig.orientation - 1;
      AppUtils.log("orientation = " + this.orientationMode);
      this.updateScreenSize();
      this.updateViews();
      this.computeContentRect();
      this.rebuildLayout();
      if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
         // INVISIBLE, not GONE, so the bars keep their space when hidden.
         this.bottomButton.setVisibility(View.VISIBLE);
         this.taskBar.setVisibility(View.VISIBLE);
      } else {
         this.bottomButton.setVisibility(View.INVISIBLE);
         this.taskBar.setVisibility(View.INVISIBLE);
      }

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppState.contentRect.getWidth(), AppState.contentRect.getHeight());
      params.setMargins(AppState.contentRect.getLeft(), AppState.contentRect.getTop(), 0, 0);
      this.tableLayout.setLayoutParams(params);
      this.tableLayout.setRect(AppState.contentRect);
      this.tableLayout.resetScroll();
      this.tableLayout.resetPosition();
      this.tableLayout.refresh();
   }

   /**
    * Returns false for every key, including those it handles. Menu shows the grid menu and Search
    * opens the stock search.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch(keyCode) {
      // Back on the last open screen shows dialog 0 instead of finishing.
      case KeyEvent.KEYCODE_BACK:
         if(AppState.screenStack.size() <= 1) {
            this.showDialog(0);
         } else {
            this.finish();
         }
         break;
      case KeyEvent.KEYCODE_MENU:
         this.showMenu();
         break;
      case KeyEvent.KEYCODE_SEARCH:
         this.startScreen(SearchStockScreen.class);
      }

      return false;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      AppUtils.log("release=" + keyCode);
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return true;
   }

   /**
    * Cancels the repeating request while the screen is stopped; onScreenResume passes it to
    * setAutoRequest again or sends a new one.
    */
   @Override
   public void onStop() {
      this.cancelRequest(this.autoRequest);
      super.onStop();
   }

   /**
    * Consumes every touch that reaches the activity itself.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return true;
   }

   /**
    * Keeps windowTop current for showPopup, using the top of the visible display frame.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      Rect frame = new Rect();
      this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      this.windowTop = frame.top;
   }

   /**
    * Before the column choice opens: the columns of this list are the third hotkey set in
    * AppState, which the choice reads and writes itself. The refresh stops until the screen is
    * back, and onScreenResume reads the columns again then.
    */
   public void prepareHotKeySettings() {
      this.cancelRequest(this.autoRequest);
   }
}
