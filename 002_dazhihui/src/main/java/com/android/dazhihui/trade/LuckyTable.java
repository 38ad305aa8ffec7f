/*
 * Shows a paged table of allocation records for the date range passed in the launching intent.
 * initView builds a TableView inside the frame and calls requestPage. requestPage sends request
 * "11148" with the dates, pageOffset and pageSize, tagged with id 2. onRequestResult parses the
 * reply into cellValues and cellCodes, pushes them into the table and sets the title to
 * current/total pages. navigatePage reads the table's pendingAction, changes pageOffset or
 * sortOrder, replaces the TableView and requests again. Key and touch input goes to whichever
 * TableView is current, with Y shifted by AppState.topOffset.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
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

public class LuckyTable extends WindowsManager {
    private String[] fieldCodes = null;
    private String[] headerNames = null;
    private String startDate;
    private String endDate;
    /**
     * Flipped between 0 and 1 by navigatePage.
     */
    private byte sortOrder = (byte) 1;
    /**
     * Index of the first record asked for; starts at 0, moves by pageSize and never goes below 0.
     */
    private int pageOffset = 0;
    /**
     * Read once when the screen is constructed, so later changes to AppState.tablePageSize do not
     * affect an open table.
     */
    private int pageSize = AppState.tablePageSize;

    private TableView tableView;
    private FrameLayout tableContainer;
    /**
     * Copied from totalCount after each successful reply; it drives the page count and the stop
     * rule for "next page".
     */
    private int recordCount;
    private int pageCount;
    private int currentPage;
    protected boolean loadEnabled = true;
    protected TradeRequest lastResult;
    protected int rowCount = 0;
    protected int pendingRows = 0;
    protected int totalCount = 0;
    /**
     * Row-major, rowCount rows by headerNames.length columns, rebuilt on every successful reply.
     */
    public String[][] cellValues = null;
    public int[][] cellCodes = null;
    int lastKeyCode;

    /**
     * Headers and field codes are chosen independently, each from TradeLogin1 when set or from
     * built-in five-entry defaults. Column j shows field fieldCodes[j], so fieldCodes needs at
     * least as many entries as headerNames.
     */
    public LuckyTable() {
        if (TradeLogin1.keys11149 == null) {
            this.headerNames = new String[]{"股票名称", "起始配号", "配号数量", "配号日期", "股票代码"};
        } else {
            this.headerNames = TradeLogin1.keys11149;
        }
        if (TradeLogin1.values11149 == null) {
            this.fieldCodes = new String[]{"1037", "1057", "1058", "1056", "1036"};
        } else {
            this.fieldCodes = TradeLogin1.values11149;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returning null throws here; a missing key only leaves that date null.
        this.startDate = extras.getString("sdate");
        this.endDate = extras.getString("edate");
        this.screenId = 3060;
        setContentView(R.layout.stockregionlist_layout);
        this.tableContainer = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
        this.tableView = new TableView(this);
        this.tableView.setHeaders(this.headerNames, false);
        this.tableContainer.addView(this.tableView);
        requestPage();
    }

    @Override
    public void refreshView() {
        if (this.tableView != null) {
            this.tableView.postInvalidate();
        }
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void handleMotion(MotionEvent event) {
        if (this.tableView != null) {
            int x = (int) event.getX();
            // Y is shifted by topOffset so taps are relative to the table.
            int y = ((int) event.getY()) - AppState.topOffset;
            // Only ACTION_DOWN counts as a tap; moves and releases are ignored here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.tableView.onTap(x, y);
            }
        }
    }

    /**
     * The response argument is not read. Colours come from TradeSession.getCellColor by row and
     * column. cellCodes must already be sized to rowCount rows, as onRequestResult does before
     * calling this.
     */
    protected void fillCells(TradeRequest response) {
        for (int i = 0; i < this.rowCount; i++) {
            this.cellCodes[i][0] = TradeSession.getCellColor(i, 0);
            for (int j = 1; j < this.headerNames.length; j++) {
                this.cellCodes[i][j] = TradeSession.getCellColor(i, j);
            }
        }
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void onRequestResult(NetworkResponse response) {
        // Cleared first so a failed or short reply leaves no "more" marker; only a full page sets
        // it again.
        this.tableView.setHasMore(false);
        TradePacket[] packets = response.getTradePackets();
        // Replies with id -1369 are dropped without any message.
        if (response.getRequestId() != -1369) {
            if (packets == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (response.getRequestId() == 2) {
                if (packets == null) {
                    Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                TradeRequest r = TradeRequest.parse(packets[0].getData());
                if (r.isSuccess()) {
                    this.rowCount = r.getRowCount();
                    // Both arrays are sized even when rowCount is 0, so their shapes always match
                    // rowCount.
                    this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.headerNames.length});
                    this.cellCodes = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.headerNames.length});
                    if (this.rowCount > 0) {
                        this.totalCount = r.getInt("1289");
                        this.cellValues = (String[][]) Array.newInstance(String.class, new int[]{this.rowCount, this.headerNames.length});
                        for (int i = 0; i < this.rowCount; i++) {
                            for (int j = 0; j < this.headerNames.length; j++) {
                                this.cellValues[i][j] = r.getString(i, this.fieldCodes[j]);
                            }
                        }
                        this.lastResult = r;
                        fillCells(r);
                        this.tableView.setColumnCodes(this.fieldCodes);
                        this.tableView.setData(this.cellValues, this.cellCodes);
                    } else {
                        this.tableView.clearData();
                    }
                    // A completely full page is taken to mean more may follow, e.g. pageSize 20
                    // and 20 rows sets hasMore; 19 rows does not.
                    if (this.rowCount == this.pageSize) {
                        this.tableView.setHasMore(true);
                    }
                    this.recordCount = this.totalCount;
                    // Ceiling division, e.g. 45 records at pageSize 20 gives 2, then 3 after the
                    // remainder check.
                    this.pageCount = this.recordCount / this.pageSize;
                    if (this.recordCount % this.pageSize != 0) {
                        this.pageCount++;
                    }
                    // For example, offset 40 with pageSize 20 gives page 40/20+1 = 3.
                    this.currentPage = this.pageOffset == 0 ? 1 : (this.pageOffset / this.pageSize) + 1;
                    // No records gives 0 pages, which is forced to 1 so the title reads 1/1.
                    if (this.pageCount == 0) {
                        this.pageCount = 1;
                    }
                    super.setTitle("新股配号" + this.currentPage + "/" + this.pageCount);
                    return;
                }
                // A reply that is not a success shows the server's own message.
                Toast toast = Toast.makeText(this, r.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onScrollDown() {
        if (this.tableView != null) {
            this.tableView.scrollDown();
        }
    }

    @Override
    public void onScrollUp() {
        if (this.tableView != null) {
            this.tableView.scrollUp();
        }
    }

    // pendingAction 2 moves to the previous page, 3 to the next page
    @Override
    public boolean navigatePage() {
        // Previous page: step back one page and clamp at 0, e.g. offset 10 with pageSize 20 gives
        // -10 and then 0. Each branch replaces the TableView instead of clearing it, so scroll and
        // selection start fresh.
        if (this.tableView.pendingAction == 2 && this.pageOffset > 0) {
            this.pageOffset -= this.pageSize;
            this.pageOffset = this.pageOffset < 0 ? 0 : this.pageOffset;
            this.tableView = new TableView(this);
            this.tableView.setHeaders(this.headerNames, false);
            this.tableContainer.removeAllViews();
            this.tableContainer.addView(this.tableView);
            requestPage();
            return true;
        } else if (this.tableView.pendingAction == 3 && this.pageOffset + this.pageSize != this.recordCount) {
            this.pageOffset += this.pageSize;
            this.tableView = new TableView(this);
            this.tableView.setHeaders(this.headerNames, false);
            this.tableContainer.removeAllViews();
            this.tableContainer.addView(this.tableView);
            requestPage();
            return true;
        } else if (this.tableView.pendingAction != 2 || 0 != this.pageOffset) {
            return false;
        } else {
            // Previous at offset 0 does not page. It flips sortOrder and reloads the same offset.
            byte order;
            if (this.sortOrder == (byte) 0) {
                order = (byte) 1;
            } else {
                order = (byte) 0;
            }
            this.sortOrder = order;
            this.tableView = new TableView(this);
            this.tableView.setHeaders(this.headerNames, false);
            this.tableContainer.removeAllViews();
            this.tableContainer.addView(this.tableView);
            requestPage();
            return true;
        }
    }

    @Override
    public void onOptionSelected(int id) {
    }

    public void requestPage() {
        // The dates go under keys 1022 and 1023, the offset under 1206 and the page size under
        // 1277.
        TradeRequest request = TradeSession.createRequest("11148").put("1022", this.startDate).put("1023", this.endDate).put("1206", this.pageOffset).put("1277", this.pageSize);
        // The trailing 2 is the request id that onRequestResult checks before parsing.
        this.sendRequest(new NetworkRequest(new TradePacket[]{new TradePacket(request.encode())}, 21000, this.screenId), 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppUtils.log("keyCode=" + keyCode);
        // Held only while the key is down; onKeyUp resets it to 0.
        this.lastKeyCode = keyCode;
        switch (this.lastKeyCode) {
            // The centre key is handled here rather than passed to the table.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                this.showDetail();
                break;
            default:
                if (tableView != null) {
                    tableView.onKeyDown(keyCode);
                }
                break;
        }
        // The base class still sees every key, including the centre key handled above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        this.lastKeyCode = 0;
        if (tableView != null) {
            tableView.onKeyUp(keyCode);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppUtils.log("touch begin");
        // The gesture detector gets every event first, even when no table exists.
        this.gestureDetector.onTouchEvent(event);
        if (tableView == null) {
            return true;
        }
        int action = event.getAction();
        int left = (int) event.getX();
        int top = ((int) event.getY()) - AppState.topOffset;
        // Down, up and move are all offset the same way as taps.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tableView.onTouchDown(left + 0, top);
                break;
            case MotionEvent.ACTION_UP:
                tableView.onTouchUp(left + 0, top);
                break;
            case MotionEvent.ACTION_MOVE:
                tableView.onTouchMove(left + 0, top);
                break;
        }
        AppUtils.log("touch end");
        // Returns false after forwarding to the table, but true when there is no table.
        return false;
    }
}
