/*
 * Shows the fund-account query result as a paged table on a WindowsManager screen. initView builds
 * the TableView and calls requestPage, which sends one trade packet asking for pageSize records
 * starting at offset. onResponse parses the reply into the cells and cellTypes grids, hands them
 * to the table and writes the page position into the title. turnPage moves offset, swaps in a
 * fresh TableView and requests again, so table, offset and recordCount must stay in step. Key,
 * touch and menu events go to the table or open a detail screen for the selected row.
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

import java.lang.reflect.Array;

public class FundOpenTable extends WindowsManager {
   private TableView table;
   /**
    * Records per request, and the divisor for the page count and page index in onResponse, so it
    * must not be zero.
    */
   private int pageSize = AppState.defaultPageSize;
   private int recordCount;
   private int pageCount;
   private int pageIndex;
   /**
    * Index of the first record on the current page, sent as field 1206; it moves in steps of
    * pageSize.
    */
   private int offset = 0;
   /**
    * Flipped between 1 and 0 when the user asks for the previous page while already on the first
    * one.
    */
   private byte sortOrder = 1;
   protected TradeRequest result;
   /**
    * Headers and detail labels; columnNames[i] labels the field whose id is fieldIds[i], so both
    * arrays are read with the same index.
    */
   String[] columnNames;
   String[] fieldIds;
   protected boolean enabled;
   protected int rowCount;
   protected int scrollPosition;
   protected int totalRecords;
   /**
    * Rows by columns of text from the last successful reply; showDetail indexes it with the
    * table's current row.
    */
   public String[][] cells;
   public int[][] cellTypes;
   private FrameLayout container;
   /**
    * Key currently held down, or 0 once it is released.
    */
   int lastKeyCode;


   public FundOpenTable() {
      // Layouts supplied by TradeLogin1 take priority; each array falls back to the built-in four
      // columns on its own when its static is null.
      this.columnNames = TradeLogin1.keys11927 == null?new String[]{"基金公司", "基金账号", "客户姓名", "开户日期"}:TradeLogin1.keys11927;
      this.fieldIds = TradeLogin1.values11927 == null?new String[]{"1089", "1114", "1020", "1288"}:TradeLogin1.values11927;
      this.enabled = true;
      this.rowCount = 0;
      this.scrollPosition = 0;
      this.totalRecords = 0;
      this.cells = null;
      this.cellTypes = null;
   }

   @Override
   public void initView() {
      // Function id passed with every NetworkRequest this screen sends.
      this.functionId = 3061;
      super.setContentView(R.layout.stockregionlist_layout);
      this.container = (FrameLayout)this.findViewById(R.id.stockregionlist_framelayout);
      this.table = new TableView(this, 2);
      this.table.setHeaders(this.columnNames, false);
      this.container.addView(this.table);
      // Loads the first page straight away, with offset still 0.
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
      // Query 11926 carries the start offset in field 1206 and the page size in field 1277.
      TradeRequest request = TradeSession.createRequest("11926").putInt("1206",this.offset).putInt("1277",this.pageSize);
      TradePacket[] rp = new TradePacket[]{new TradePacket(request.toBytes())};
      NetworkRequest networkRequest = new NetworkRequest(rp, 21000, functionId);
      // Request code 2 is the only code onResponse turns into table data.
      this.sendRequest(networkRequest, 2);
   }

   @Override
   public void onCreateMenu(Menu menu) {
      super.inflateMenu(R.menu.table_with_look_menu, menu);
   }

   @Override
   public void onSingleTap(MotionEvent event) {
      if(this.table != null) {
         int x = (int)event.getX();
         int y = (int)event.getY() - AppState.titleBarHeight;
         // Only touch-down is forwarded as a tap. y is shifted by the title bar height
         // to give table coordinates.
         if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.table.onTap(x, y);
         }
      }

   }

   /**
    * Fills cellTypes with TradeSession's colour for every row and column; it writes into the grid
    * onResponse has just sized to rowCount by column count, so it must run after that allocation.
    */
   protected void fillRows(TradeRequest request) {
      for(int i = 0; i < this.rowCount; ++i) {
         this.cellTypes[i][0] = TradeSession.getCellColor(i, 0);

         for(int column = 1; column < this.columnNames.length; ++column) {
            this.cellTypes[i][column] = TradeSession.getCellColor(i, column);
         }
      }

   }

   @Override
   public void onRequestError(Exception error) {}

   @Override
   public void onResponse(NetworkResponse response) {
      // Cleared first so the table offers no next page unless this reply fills a whole page.
      this.table.setHasMore(false);
      TradePacket[] packet = response.getPackets();
      // Replies tagged -1369 are dropped without any message.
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
               // Only the first packet is parsed; requestPage sends just one.
               TradeRequest request = TradeRequest.parse(packet[0].getData());
               if(!request.isSuccess()) {
                  Toast toast = Toast.makeText(this, request.getMessage(), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
               } else {
                  // Both grids are reallocated to the new row count before they are filled, so
                  // rows from the previous page never linger.
                  this.rowCount = request.getRowCount();
                  this.cells = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.columnNames.length});
                  this.cellTypes = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.columnNames.length});
                  if(this.rowCount > 0) {
                     // Total matching records, read only when the page has rows; an empty page
                     // keeps the previous total.
                     this.totalRecords = request.getInt("1289");
                     this.cells = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.columnNames.length});

                     for(int row = 0; row < this.rowCount; ++row) {
                        for(int i = 0; i < this.columnNames.length; ++i) {
                           // Column i of each row comes from field fieldIds[i] of that reply row.
                           this.cells[row][i] = request.getString(row, this.fieldIds[i]);
                        }
                     }

                     this.result = request;
                     this.fillRows(request);
                     this.table.setColumnCodes(this.fieldIds);
                     this.table.setData(this.cells, this.cellTypes);
                  } else {
                     this.table.clearData();
                  }

                  // A full page, e.g. 20 rows with pageSize 20, signals that more records may
                  // follow.
                  if(this.rowCount == this.pageSize) {
                     this.table.setHasMore(true);
                  }

                  this.recordCount = this.totalRecords;
                  // Page count is the ceiling of recordCount / pageSize: 45 records at 20 a page
                  // give 2 remainder 5, so 3 pages.
                  this.pageCount = this.recordCount / this.pageSize;
                  int remainder = this.recordCount % this.pageSize;
                  if(remainder != 0) {
                     ++this.pageCount;
                  }

                  // Page number is 1-based: offset 40 with pageSize 20 gives 40 / 20 + 1 = 3, so
                  // the title reads 3/3 in the example above.
                  this.pageIndex = this.offset == 0?1:this.offset / this.pageSize + 1;
                  // With no records the title still shows 1/1 rather than a zero page count.
                  if(this.pageCount == 0) {
                     this.pageCount = 1;
                  }

                  super.setTitle("基金账户查询" + this.pageIndex + "/" + this.pageCount);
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
      // The previous page is taken only when offset is above 0; otherwise the next tests decide.
      if(this.table.pendingAction != 2 || this.offset <= 0) {
         // The next page is refused when offset + pageSize equals recordCount exactly, e.g. offset
         // 20, pageSize 20, 40 records.
         if(this.table.pendingAction != 3 || this.offset + this.pageSize == this.recordCount) {
            if(this.table.pendingAction != 2 || this.offset != 0) {
               return false;
            }

            // Previous at offset 0 flips sortOrder and reloads the first page; any other unmatched
            // action returns false without a request.
            this.sortOrder = (byte)(this.sortOrder == 0 ?1 :0);
            // A new TableView replaces the old one in the container, so the reply is drawn into an
            // empty table with the same headers.
            this.table = new TableView(this, 2);
            this.table.setHeaders(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.table);
            this.requestPage();
         } else {
            // Next page: advance by one page and rebuild the table before requesting.
            this.offset += this.pageSize;
            this.table = new TableView(this, 2);
            this.table.setHeaders(this.columnNames, false);
            this.container.removeAllViews();
            this.container.addView(this.table);
            this.requestPage();
         }
      } else {
         // Previous page: step back one page, clamped at 0 so offset never goes negative.
         this.offset -= this.pageSize;
         this.offset = this.offset < 0?0:this.offset;
         this.table = new TableView(this, 2);
         this.table.setHeaders(this.columnNames, false);
         this.container.removeAllViews();
         this.container.addView(this.table);
         this.requestPage();
      }

      return bool;
   }

   @Override
   public void showDetail() {
      // Nothing to show while the page is empty, including before the first reply.
      if(this.rowCount != 0) {
         int currentRow = this.table.currentRow();
         String[] row = this.cells[currentRow];
         StringBuffer buffer = new StringBuffer();

         // Builds one line per column as label, colon, value, with "-" for a missing value, and
         // passes the text to the Cancel screen under key "str".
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
         case R.id.table_item_look:
            this.showDetail();
         default:
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      this.lastKeyCode = keyCode;
      switch(this.lastKeyCode) {
         // The centre key opens the detail view and is not passed to the table.
         case KeyEvent.KEYCODE_DPAD_CENTER:
            this.showDetail();
            break;
         default:
            if(this.table != null) {
               this.table.onKeyDown(keyCode);
            }
      }

      // The key still reaches the superclass whatever the table did with it.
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
      // The gesture detector sees every event first, even when no table exists yet.
      this.gestureDetector.onTouchEvent(event);
      int touchX = 0;
      if(this.table == null) {
         // Events are consumed while there is no table; once there is one, false is returned after
         // forwarding.
         return true;
      } else {
         int action = event.getAction();
         int x = (int)event.getX();
         int y = (int)event.getY();
         // touchX is 0, so eventX equals the raw x.
         int eventX = x + touchX;
         // Table coordinates start below the title bar.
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

         return false;
      }
   }

}
