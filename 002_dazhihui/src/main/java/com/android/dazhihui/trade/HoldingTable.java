/*
 * Lists the account's stock holdings as a paged table and lets the user open the detail text or an
 * order screen for the selected row. initView builds the TableView and calls requestPage, which
 * sends query 11146 for pageSize records from offset. onResponse turns the reply into the cells
 * and cellTypes grids, colours them, keeps the parsed reply in result and puts the page position
 * in the title. turnPage moves offset, replaces the table and requests again. Touch, key and menu
 * events are routed to the table, showDetail or openEntrust.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableView;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;

import java.lang.reflect.Array;

public class HoldingTable extends WindowsManager {
   private TableView table;
   /**
    * Records per page, set in the constructor; onResponse divides by it, so it must not be zero.
    */
   private int pageSize;
   private int recordCount;
   private int pageCount;
   private int pageIndex;
   /**
    * First record of the shown page, changed only by turnPage in steps of pageSize.
    */
   private int offset;
   private byte sortOrder;
   /**
    * Parallel to fieldIds: label i belongs to field id i. With the default layout column 3 is the
    * latest price and column 4 the cost price, which fillRows relies on.
    */
   private String[] columnNames;
   private String[] fieldIds;
   /**
    * Last reply that had rows; openEntrust reads the selected row's stock code and account from
    * it.
    */
   protected TradeRequest result;
   protected boolean enabled;
   /**
    * Rows in the current page; 0 makes showDetail and openEntrust do nothing.
    */
   protected int rowCount;
   protected int scrollPosition;
   protected int totalRecords;
   public String[][] cells;
   public int[][] cellTypes;
   private FrameLayout container;
   int lastKeyCode;


   public HoldingTable() {
      this.pageSize = AppState.defaultPageSize;
      this.offset = 0;
      this.sortOrder = 1;
      // Layout from TradeLogin1 if it has one, else eight built-in columns; the two arrays fall
      // back independently.
      this.columnNames = TradeLogin1.keys11147 == null?new String[]{"股票名称", "股票余额", "可用股数", "最新价", "成本价", "买卖盈亏", "股票市值", "股票代码"}:TradeLogin1.keys11147;
      this.fieldIds = TradeLogin1.values11147 == null?new String[]{"1037", "1060", "1061", "1181", "1062", "1064", "1065", "1036"}:TradeLogin1.values11147;
      this.enabled = true;
      this.rowCount = 0;
      this.scrollPosition = 0;
      this.totalRecords = 0;
      this.cells = null;
      this.cellTypes = null;
   }

   @Override
   public void initView() {
      // Function id sent with every request from this screen.
      this.functionId = 3057;
      super.setContentView(R.layout.stockregionlist_layout);
      this.container = (FrameLayout)this.findViewById(R.id.stockregionlist_framelayout);
      // Built with the one-argument TableView constructor, here and in turnPage.
      this.table = new TableView(this);
      this.table.setHeaders(this.columnNames, false);
      this.container.addView(this.table);
      this.requestPage();
   }

   @Override
   public void onRefresh() {
      if(this.table != null) {
         this.table.postInvalidate();
      }

   }

   @Override
   public void onScreenResume() {}

   public void requestPage() {
      // Query 11146 sends empty strings for fields 1019 and 1036, then the offset in 1206 and the
      // page size in 1277.
      TradeRequest request = TradeSession.createRequest("11146").putString("1019", "").putString("1036", "").putInt("1206", this.offset).putInt("1277", this.pageSize);
      TradePacket[] rp = new TradePacket[]{new TradePacket(request.toBytes())};
      NetworkRequest networkRequest = new NetworkRequest(rp, 21000, functionId);
      // The reply comes back to onResponse with request code 2.
      this.sendRequest(networkRequest, 2);
   }

   /**
    * Opens EntrustNew with screenId 1 plus the selected row's stock code (field 1036) and account
    * (field 1019), read from the stored reply rather than from cells.
    */
   public void openEntrust() {
      if(this.rowCount != 0) {
         int currentRow = this.table.currentRow();
         Bundle bundle = new Bundle();
         bundle.putInt("screenId", 1);
         bundle.putString("scode", this.result.getString(currentRow, "1036"));
         bundle.putString("saccount", this.result.getString(currentRow, "1019"));
         this.startScreen(EntrustNew.class, bundle);
      }

   }

   @Override
   public void onCreateMenu(Menu menu) {
      super.inflateMenu(R.menu.holdtable_menu, menu);
   }

   @Override
   public void onSingleTap(MotionEvent event) {
      if(this.table != null) {
         int x = (int)event.getX();
         int y = (int)event.getY() - AppState.titleBarHeight;
         // Only touch-down counts as a tap. The title bar height is subtracted to get
         // table coordinates.
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.table.onTap(x, y);
         }
      }

   }

   /**
    * Sets each cell's default colour from TradeSession, then overrides column 3 by comparing its
    * text with column 4; it reads cells, so it must run after that grid is filled, and it needs at
    * least five columns.
    */
   protected void fillRows(TradeRequest request) {
      for(int i = 0; i < this.rowCount; ++i) {
         this.cellTypes[i][0] = TradeSession.getCellColor(i, 0);

         for(int column = 1; column < this.columnNames.length; ++column) {
            this.cellTypes[i][column] = TradeSession.getCellColor(i, column);
         }

         // the latest price column is coloured against the cost price
         this.cellTypes[i][3] = TradeSession.getCompareColor(this.cells[i][3], this.cells[i][4]);
      }

   }

   @Override
   public void onRequestError(Exception error) {}

   @Override
   public void onResponse(NetworkResponse response) {
      // Reset so a next page is offered only after a full page.
      this.table.setHasMore(false);
      TradePacket[] packet = response.getPackets();
      // Code -1369 replies are ignored.
      if(response.getRequestCode() != -1369) {
         if(packet == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else if(response.getRequestCode() == 2) {
            if(packet == null) {
               Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
            } else {
               // Only the first reply packet is parsed.
               TradeRequest request = TradeRequest.parse(packet[0].getData());
               // A rejected query shows the server's message and leaves the previous table and
               // title as they were.
               if(!request.isSuccess()) {
                  Toast toast = Toast.makeText(this, request.getMessage(), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
               } else {
                  // Grids are sized rowCount by column count, so an empty page yields zero-length
                  // grids.
                  this.rowCount = request.getRowCount();
                  this.cells = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.columnNames.length});
                  this.cellTypes = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnNames.length});
                  if(this.rowCount > 0) {
                     // Field 1289 gives the total record count; an empty page leaves totalRecords
                     // unchanged.
                     this.totalRecords = request.getInt("1289");
                     this.cells = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.columnNames.length});

                     for(int row = 0; row < this.rowCount; ++row) {
                        for(int i = 0; i < this.columnNames.length; ++i) {
                           this.cells[row][i] = request.getString(row, this.fieldIds[i]);
                        }
                     }

                     // Stored before the table gets the data, so openEntrust reads the same rows
                     // that are on screen.
                     this.result = request;
                     this.fillRows(request);
                     this.table.setColumnCodes(this.fieldIds);
                     this.table.setData(this.cells, this.cellTypes);
                  } else {
                     this.table.clearData();
                  }

                  // pageSize rows returned, e.g. 10 of 10, marks that another page may follow.
                  if(this.rowCount == this.pageSize) {
                     this.table.setHasMore(true);
                  }

                  this.recordCount = this.totalRecords;
                  // Ceiling division: 25 records at 10 a page give 2 with remainder 5, so 3 pages.
                  this.pageCount = this.recordCount / this.pageSize;
                  int remainder = this.recordCount % this.pageSize;
                  if(remainder != 0) {
                     ++this.pageCount;
                  }

                  // Offset 20 at pageSize 10 is page 20 / 10 + 1 = 3, titled 3/3.
                  this.pageIndex = this.offset == 0?1:this.offset / this.pageSize + 1;
                  // An empty result still reads 1/1.
                  if(this.pageCount == 0) {
                     this.pageCount = 1;
                  }

                  super.setTitle("持股明细" + this.pageIndex + "/" + this.pageCount);
               }
            }
         }

      }
   }

   @Override
   public void onScrollDown() {
      if(this.table != null) {
         this.table.scrollDown();
      }

   }

   @Override
   public void onScrollUp() {
      if(this.table != null) {
         this.table.scrollUp();
      }

   }

   // pendingAction 2 moves to the previous page, 3 to the next one
   @Override
   public boolean turnPage() {
      boolean bool = true;
      // A previous page is taken only when there is one, i.e. offset is positive.
      if(this.table.pendingAction != 2 || this.offset <= 0) {
         // Next page unless offset + pageSize lands exactly on recordCount, e.g. offset 10,
         // pageSize 10, 20 records.
         if(this.table.pendingAction != 3 || this.offset + this.pageSize == this.recordCount) {
            if(this.table.pendingAction != 2 || this.offset != 0) {
               return false;
            }

            // At the first page a previous request toggles sortOrder between 0 and 1 and
            // re-queries; every other unmatched case ends with false and no request.
            this.sortOrder = (byte)(this.sortOrder == 0 ?1 :0);
            // The table is recreated and put alone in the container, so the old rows vanish until
            // the reply arrives.
            this.table = new TableView(this);
            this.table.setHeaders(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.table);
            this.requestPage();
         } else {
            this.offset += this.pageSize;
            this.table = new TableView(this);
            this.table.setHeaders(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.table);
            this.requestPage();
         }
      } else {
         // Back one page, never below offset 0.
         this.offset -= this.pageSize;
         this.offset = this.offset < 0?0:this.offset;
         this.table = new TableView(this);
         this.table.setHeaders(this.columnNames, false);
         this.container.removeAllViews();
         this.container.addView(this.table);
         this.requestPage();
      }

      return bool;
   }

   @Override
   public void showDetail() {
      // Does nothing while the page is empty.
      if(this.rowCount != 0) {
         int currentRow = this.table.currentRow();
         String[] row = this.cells[currentRow];
         StringBuffer buffer = new StringBuffer();

         // One line per column, label then value, with "-" for null; the text goes to the Cancel
         // screen as "str".
         for(int i = 0; i < this.columnNames.length; ++i) {
            String str = row[i];
            if(str == null) {
               str = "-";
            }

            buffer.append("\n").append(this.columnNames[i]).append(": ").append(str);
         }

         Bundle bundle = new Bundle();
         bundle.putString("str", buffer.toString());
         this.startScreen(Cancel.class, bundle);
      }

   }

   @Override
   public void onMenuItemSelected(int itemId) {
      switch(itemId) {
         case R.id.holdtable_menuitem1:
            this.showDetail();
            break;
         case R.id.holdtable_menuitem2:
            this.openEntrust();
         default:
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      this.lastKeyCode = keyCode;
      switch(this.lastKeyCode) {
         // The centre key shows the detail view instead of moving the table selection.
         case KeyEvent.KEYCODE_DPAD_CENTER:
            this.showDetail();
            break;
         default:
            if(this.table != null) {
               this.table.onKeyDown(keyCode);
            }
      }

      // The superclass sees every key after the table.
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      this.lastKeyCode = 0;
      if(this.table != null) {
         this.table.onKeyUp(keyCode);
      }

      return super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Every event reaches the gesture detector before the table is checked.
      this.gestureDetector.onTouchEvent(event);
      int touchX = 0;
      // Without a table the event is consumed; with one, false is returned after forwarding.
      if(this.table == null) {
         return true;
      } else {
         int action = event.getAction();
         int x = (int)event.getX();
         int y = (int)event.getY();
         // touchX stays 0, so only y is adjusted.
         int eventX = x + touchX;
         // Shifted by the title bar height into table coordinates.
         int eventY = y - AppState.titleBarHeight;
         switch(action) {
            case MotionEvent.ACTION_DOWN:
               this.table.onTouchDown(eventX, eventY);
               break;
            case MotionEvent.ACTION_UP:
               this.table.onTouchUp(eventX, eventY);
               break;
            case MotionEvent.ACTION_MOVE:
               this.table.onTouchMove(eventX, eventY);
            default:
         }

         AppUtils.log("touch end");
         return false;
      }
   }

}
