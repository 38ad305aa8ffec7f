/*
 * Shows a paged table of trade records fetched from the trade server, and opens a minute chart for
 * the selected row. initLayout builds a TableView with the column headings and calls requestData,
 * which sends the page offset, page size and query type with tag 2. onReply parses the first
 * returned packet and copies each row's fields, by columnKeys, into cellTexts. It fills cellValues
 * from TradeSession, hands both arrays to the table and sets the title to page index over page
 * count. handlePaging moves pageOffset or toggles queryType, then rebuilds the table and requests
 * again.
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
import com.android.dazhihui.view.MinuteScreen;

import java.lang.reflect.Array;

public class BargainTable extends WindowsManager
{
  /**
   * Sent as the requested row count and used as the divisor for the page count, so it must be
   * nonzero.
   */
  private int pageSize = AppState.tablePageSize;

  /**
   * Zero-based offset of the first record to request; handlePaging moves it in steps of pageSize.
   */
  private int pageOffset = 0;

  private int pageCount;

  private int pageIndex;

  private FrameLayout listContainer;

  private TableView stockList;

  /**
   * Sent as field "1217"; handlePaging toggles it between 1 and 0.
   */
  private byte queryType = 1;

  /**
   * Its length sets the column count of both cell arrays, so columnKeys needs at least as many
   * entries.
   */
  private String[] columnNames = TradeLogin1.keys11141 == null ? new String[] { "\u80A1\u7968\u540D\u79F0", "\u6210\u4EA4\u6570\u91CF", "\u6210\u4EA4\u4EF7\u683C", "\u4E70\u5356\u7C7B\u522B", "\u6210\u4EA4\u65F6\u95F4" } : TradeLogin1.keys11141;

  /**
   * Field keys read for each column of a reply, in the same order as columnNames.
   */
  private String[] columnKeys = TradeLogin1.values11141 == null ? new String[] { "1037", "1047", "1048", "1026", "1046" } : TradeLogin1.values11141;

  protected boolean firstLoad = true;

  protected int rowCount = 0;

  protected int rowLimit = 0;

  int lastKeyCode;

  public String[][] cellTexts = null;

  public int[][] cellValues = null;

  private int totalRecords;

  /**
   * Kept from the last reply that had rows so openMinuteScreen can read fields of the selected
   * row.
   */
  protected TradeRequest queryResult;

  /**
   * Read from field "1289" only when a reply has rows, so an empty reply keeps the previous total.
   */
  protected int totalCount = 0;

  @Override
  public void openMinuteScreen()
  {
    // rowCount is nonzero only after a reply with rows, which is also when queryResult was set.
    if (rowCount != 0)
    {
      // The code is TradeSession.codePrefix of the row's field "1003" followed by its field
      // "1036"; it is stored in AppState.stockCode and passed to MinuteScreen with an empty name.
      AppState.stockCode = new StringBuilder(String.valueOf(TradeSession.codePrefix(this.queryResult.getValue(this.stockList.currentRow(), "1003")))).append(this.queryResult.getValue(this.stockList.currentRow(), "1036")).toString();
      String code = AppState.stockCode;
      Bundle bundle = new Bundle();
      bundle.putString("code", code);
      bundle.putString("name", "");
      startScreen(MinuteScreen.class, bundle);
    }
  }

  /**
   * Each cell's int value comes from TradeSession.getCellColor by row and column position alone.
   */
  protected void fillCells(TradeRequest result)
  {
    for (int i = 0; i < this.rowCount; ++i)
    {
      this.cellValues[i][0] = TradeSession.getCellColor(i, 0);
      for (int j = 1; j < this.columnNames.length; ++j)
        this.cellValues[i][j] = TradeSession.getCellColor(i, j);
    }
  }

  @Override
  public void initLayout()
  {
    // Set before requestData, which passes screenId into the NetworkRequest.
    screenId = 3056;
    setContentView(R.layout.stockregionlist_layout);
    this.listContainer = ((FrameLayout)findViewById(R.id.stockregionlist_framelayout));
    this.stockList = new TableView(this);
    this.stockList.setHeaders(this.columnNames, false);
    this.listContainer.addView(this.stockList);
    // The first load uses pageOffset 0 and queryType 1.
    requestData();
  }

  @Override
  public void inflateMenu(Menu menu)
  {
    super.loadMenu(R.menu.bargaintableh_menu, menu);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    AppUtils.log(new StringBuilder("keyCode=").append(keyCode).toString());
    // Held until onKeyUp resets it to 0.
    lastKeyCode = keyCode;
    switch (lastKeyCode)
    {
    // The center key opens the chart; every other key goes to the table, and both paths still
    // reach super.
    case KeyEvent.KEYCODE_DPAD_CENTER:
      openMinuteScreen();
      break;
    default:
      if (this.stockList != null)
        this.stockList.onKeyDown(keyCode);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    lastKeyCode = 0;
    if (this.stockList != null)
      this.stockList.onKeyUp(keyCode);
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onMenuItemSelected(int itemId)
  {
    switch (itemId)
    {
    case R.id.bargaintableh_menuitem1:
      openMinuteScreen();
      break;
    }
  }

  @Override
  public void onPauseView()
  {
    // onResumeView makes the matching scrollUp call.
    if (this.stockList != null)
      this.stockList.scrollDown();
  }

  @Override
  public void onReply(NetworkResponse response)
  {
    // Cleared first so every early return leaves it false; it is set again only for a full page.
    this.stockList.setHasMore(false);
    TradePacket[] packets = response.getTradePackets();
    // Replies with this tag are dropped without a message.
    if (response.getTag() == -1369)
      return;
    if (packets == null)
    {
      Toast toast = Toast.makeText(this, "\u3000\u3000\u8FDE\u63A5\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5!", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return;
    }
    // Only tag 2, the one requestData uses, is processed.
    if (response.getTag() == 2)
    {
      if (packets == null)
      {
        Toast toast = Toast.makeText(this, "\u3000\u3000\u8FDE\u63A5\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
      else
      {
        TradeRequest result = TradeRequest.parse(packets[0].getData());
        if (result.isSuccess())
        {
          this.rowCount = result.getRowCount();
          // New arrays on each reply, so rows from the previous page are discarded.
          this.cellTexts = (String[][])Array.newInstance(String.class, new int[] { this.rowCount, this.columnNames.length });
          this.cellValues = (int[][])Array.newInstance(Integer.TYPE, new int[] { this.rowCount, this.columnNames.length });
          if (this.rowCount > 0)
          {
            this.totalCount = result.getInt("1289");
            this.cellTexts = (String[][])Array.newInstance(String.class, new int[] { this.rowCount, this.columnNames.length });
            for (int row = 0; row < this.rowCount; ++row)
            {
              for (int col = 0; col < this.columnNames.length; ++col)
                this.cellTexts[row][col] = result.getValue(row, this.columnKeys[col]);
            }
            this.queryResult = result;
            fillCells(this.queryResult);
            this.stockList.setColumnCodes(this.columnKeys);
            this.stockList.setData(this.cellTexts, this.cellValues);
          }
          else
          {
            this.stockList.clearData();
          }
          // A full page, e.g. 20 rows with pageSize 20, suggests more records may follow.
          if (this.rowCount == this.pageSize)
            this.stockList.setHasMore(true);
          this.totalRecords = this.totalCount;
          // Ceiling division: 45 records with pageSize 20 gives 2, and the remainder 5 makes it 3;
          // offset 40 gives pageIndex 40/20+1 = 3, so the title ends "3/3".
          this.pageCount = (this.totalRecords / this.pageSize);
          if ((this.totalRecords % this.pageSize != 0))
            ++this.pageCount;
          this.pageIndex = (this.pageOffset == 0 ? 1 : this.pageOffset / this.pageSize + 1);
          // With no records the title shows 1/1 rather than 0 pages.
          if (this.pageCount == 0)
            this.pageCount = 1;
          super.setTitle(new StringBuilder("\u5F53\u65E5\u6210\u4EA4").append(this.pageIndex).append("/").append(this.pageCount).toString());
        }
        else
        {
          Toast toast = Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      }
    }
  }

  @Override
  public void onRequestError(Exception e)
  {
  }

  @Override
  public void onResumeView()
  {
    if (this.stockList != null)
      this.stockList.scrollUp();
  }

  @Override
  public void onTouchDown(MotionEvent event)
  {
    if (this.stockList != null)
    {
      int x = (int)event.getX();
      // y is made relative to the content by removing AppState.topOffset; only ACTION_DOWN becomes
      // a tap.
      int y = (int)event.getY() - AppState.topOffset;
      if ((event.getAction() == MotionEvent.ACTION_DOWN))
        this.stockList.onTap(x, y);
    }
  }

  @Override
  public void onWindowHide()
  {
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    AppUtils.log("touch begin");
    // The gesture detector sees every event, even when there is no table yet.
    gestureDetector.onTouchEvent(event);
    if (this.stockList == null)
      return true;
    int action = event.getAction();
    int x = (int)event.getX();
    int y = (int)event.getY();
    // scrollX is 0, so x is passed through unchanged.
    int scrollX = 0;
    x += scrollX;
    y -= AppState.topOffset;
    switch (action)
    {
    default:
      break;
    case MotionEvent.ACTION_DOWN:
      this.stockList.onTouchDown(x, y);
      break;
    case MotionEvent.ACTION_UP:
      this.stockList.onTouchUp(x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      this.stockList.onTouchMove(x, y);
    }
    AppUtils.log("touch end");
    return false;
  }

  @Override
  public void refreshView()
  {
    // postInvalidate schedules a redraw and can be called off the UI thread.
    if (this.stockList != null)
      this.stockList.postInvalidate();
  }

  public void requestData()
  {
    String queryTypeText = Integer.toString(this.queryType);
    // Empty "1036" and "1026" fields are sent alongside the offset, size and query type.
    TradeRequest request = TradeSession.createRequest("11140").putInt("1206", this.pageOffset).putInt("1277", this.pageSize).putString("1217", queryTypeText).putString("1036", "").putString("1026", "");
    TradePacket[] trades = { new TradePacket(request.encode()) };
    // The tag 2 passed to sendRequest is the one onReply checks for.
    NetworkRequest network = new NetworkRequest(trades, 21000, this.screenId);
    sendRequest(network, 2);
  }

  /**
   * Moves to the previous or next page, or on the first page toggles the
   * query type, then rebuilds the table and reloads it.
   */
  @Override
  public boolean handlePaging()
  {
    // Action 2 steps back one page, clamped at 0: offset 10 with pageSize 20 gives -10, then 0.
    if ((this.stockList.pendingAction == 2) && (this.pageOffset > 0))
    {
      this.pageOffset -= this.pageSize;
      this.pageOffset = (this.pageOffset < 0 ? 0 : this.pageOffset);
    }
    else if ((this.stockList.pendingAction == 3) && (this.pageOffset + this.pageSize < this.totalRecords))
    {
      // Only while a record lies past this page: offset 20, pageSize 20, 45 records gives 40 < 45,
      // so offset 40.
      this.pageOffset += this.pageSize;
    }
    else
    {
      // Only action 2 at offset 0 toggles the query type; any other action returns false without
      // reloading.
      if ((this.stockList.pendingAction != 2) || (this.pageOffset != 0))
        return false;
      this.queryType = (byte) (this.queryType == 0 ? 1 : 0);
    }
    // A fresh TableView replaces the old one, dropping its rows and position before requestData
    // refills it.
    this.stockList = new TableView(this);
    this.stockList.setHeaders(this.columnNames, false);
    this.listContainer.removeAllViews();
    this.listContainer.addView(this.stockList);
    requestData();
    return true;
  }
}
