/*
 * Shows a table of trade records fetched from the trade session, together with a detail view for
 * one selected row. initView builds the table from headers and calls queryBargain, which sends a
 * request tagged with id 2. onResponse parses the first packet of that reply and copies each
 * record's fields, looked up through fieldKeys, into ctableContent. It then fills the cell
 * colours, hands both arrays to the table and pages the table. querying marks an outstanding
 * request. onRequestError turns it into refresh, so the next onRefresh shows a timeout hint. The
 * detail menu item passes the selected row as text to the Cancel screen.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManagerTrade;
import com.android.dazhihui.AppState;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.android.dazhihui.widget.TitleView;

import java.lang.reflect.Array;

public class BargainTable_today extends WindowsManagerTrade {
    /**
     * Rows per page, read from AppState.tradeRequestType when the screen is constructed and sent
     * with each request.
     */
    private int pageSize = AppState.tradeRequestType;
    /**
     * Start index sent with each request. onResponse compares it with lastStartIndex, the index of
     * the page last shown, to decide the paging direction.
     */
    private int startIndex = 0;
    private int lastStartIndex = 0;
    /**
     * Sent as a decimal string, so 1 becomes "1".
     */
    private byte bargainType = 1;
    private String[] headers;
    private String[] fieldKeys;
    private TableLayoutTrade ctable;
    /**
     * Both arrays are sized pcount by headers.length and stay null until the first reply that
     * holds records.
     */
    public String[][] ctableContent;
    public int[][] ctableContentcolor;
    protected boolean ctableSortby;
    protected TradeRequest mLastTradeRequest;
    protected int pcount;
    protected int pindex;
    protected int ppages;
    /**
     * querying is true from send until a reply or error is handled. refresh is set by
     * onRequestError and consumed by onRefresh.
     */
    private boolean querying;
    private boolean refresh;
    private TitleView titleView;

    public BargainTable_today() {
        // Headers and field keys are matched by index: headers[j] labels the value read with key
        // fieldKeys[j]. Both arrays must have the same length.
        this.headers = TradeLogin1.keys11141 == null ? new String[]{"股票名称", "成交数量", "成交价格", "买卖类别", "成交时间"} : TradeLogin1.keys11141;
        this.fieldKeys = TradeLogin1.values11141 == null ? new String[]{"1037", "1047", "1048", "1026", "1046"} : TradeLogin1.values11141;
        this.ctableSortby = true;
        this.pcount = 0;
        this.pindex = 0;
        this.ppages = 0;
        this.ctableContent = null;
        this.ctableContentcolor = null;
        this.refresh = false;
        this.querying = false;
    }

    @Override
    public void initView() {
        // screenId must be set before queryBargain runs, because each request carries it.
        this.screenId = 3056;
        setContentView(R.layout.entrustable_taday);
        this.titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
        this.titleView.setTitle("当日成交");
        this.ctable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
        this.ctable.setHeaders(this.headers);
        this.ctable.setColumnFlags((boolean[]) null);
        // Keeps the first header's column in place while the others scroll.
        this.ctable.setFixedColumn(this.headers[0]);
        this.ctable.setMultiSelect(false);
        // The first page is requested as soon as the view exists, without waiting for user input.
        queryBargain();
    }

    @Override
    public void onRefresh() {
        // Shows the timeout hint once, then clears the flag so later refreshes stay silent until
        // another error.
        if (this.refresh) {
            showHint(1);
            this.refresh = false;
        }
        if (this.ctable != null) {
            this.ctable.postInvalidate();
        }
    }

    @Override
    public void onWindowResume() {
    }

    @Override
    public void onWindowPause() {
    }

    public void queryBargain() {
        // The request carries the start index, the page size, the type as text and two empty
        // string fields.
        TradeRequest request = TradeSession.createRequest("11140").putInt("1206", this.startIndex).putInt("1277", this.pageSize).putString("1217", Integer.toString(this.bargainType)).putString("1036", "").putString("1026", "");
        // Request id 2 is the value onResponse checks to recognise this reply.
        sendRequest(new NetworkRequest(new TradePacket[]{new TradePacket(request.toPacketData())}, 21000, this.screenId), 2);
        this.querying = true;
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public boolean shouldShowMenu() {
        return false;
    }

    // Fills the colour of every cell of the received rows.
    protected void fillRows(TradeRequest r) {
        // Requires ctableContentcolor to be allocated with at least pcount rows of headers.length
        // columns. onResponse does this before calling.
        for (int i = 0; i < this.pcount; i++) {
            this.ctableContentcolor[i][0] = TradeSession.getCellColor(i, 0);
            for (int j = 1; j < this.headers.length; j++) {
                this.ctableContentcolor[i][j] = TradeSession.getCellColor(i, j);
            }
        }
    }

    @Override
    public void onRequestError(Exception e) {
        // Only an error during a query raises the refresh flag, so an error at any other time
        // shows no hint.
        if (this.querying) {
            this.refresh = true;
            this.querying = false;
        }
    }

    @Override
    public void onResponse(NetworkResponse response) {
        this.ctable.setLoading(false);
        TradePacket[] packets = response.getTradePackets();
        // Replies with id -1369 are ignored completely, and querying is left unchanged.
        if (response.getRequestId() != -1369) {
            Toast t;
            if (packets == null) {
                t = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                return;
            } else if (response.getRequestId() == 2) {
                if (packets == null) {
                    t = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    return;
                }
                // Only the first packet of the reply is parsed.
                TradeRequest r = TradeRequest.parse(packets[0].getData());
                if (r.isSuccess()) {
                    this.pcount = r.getRecordCount();
                    // With zero records the screen shows the "no data" hint and keeps whatever the
                    // table already showed.
                    if (this.pcount == 0) {
                        showHint(2);
                        this.querying = false;
                        return;
                    }
                    // For example, 20 records and 5 headers give a 20-by-5 array.
                    this.ctableContent = (String[][]) Array.newInstance(String.class, new int[]{this.pcount, this.headers.length});
                    this.ctableContentcolor = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.pcount, this.headers.length});
                    if (this.pcount > 0) {
                        // The value read here becomes the table's total count through
                        // setTotalCount.
                        this.ppages = r.getInt("1289");
                        this.ctableContent = (String[][]) Array.newInstance(String.class, new int[]{this.pcount, this.headers.length});
                        for (int i = 0; i < this.pcount; i++) {
                            for (int j = 0; j < this.headers.length; j++) {
                                try {
                                    // A field that is missing or throws while being read is shown
                                    // as "-", so one bad cell does not drop the row.
                                    this.ctableContent[i][j] = r.getString(i, this.fieldKeys[j]).trim();
                                    if (this.ctableContent[i][j] == null) {
                                        this.ctableContent[i][j] = "-";
                                    }
                                } catch (Exception e) {
                                    this.ctableContent[i][j] = "-";
                                }
                            }
                        }
                        // The parsed reply is kept as mLastTradeRequest after the content arrays
                        // are filled.
                        this.mLastTradeRequest = r;
                        fillRows(r);
                        this.ctable.setTotalCount(this.ppages);
                        this.ctable.setStartIndex(this.startIndex);
                        this.ctable.setFieldKeys(this.fieldKeys);
                        // The colours must already be filled by fillRows, because both arrays go
                        // to the table together.
                        this.ctable.setData(1, this.ctableContent, this.ctableContentcolor);
                        this.ctable.setRefreshing(false);
                        // A larger start index pages down only when the table holds at least 50
                        // rows. A smaller one always pages up. lastStartIndex then records the index
                        // just shown.
                        if (this.startIndex != this.lastStartIndex) {
                            if (this.startIndex > this.lastStartIndex) {
                                if (this.ctable.getRowCount() >= 50) {
                                    this.ctable.pageDown();
                                }
                            } else {
                                this.ctable.pageUp();
                            }
                        }
                        this.lastStartIndex = this.startIndex;
                    }
                } else {
                    // A failed reply shows the message text returned by the parsed request.
                    t = Toast.makeText(this, r.getMessage(), Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                    this.querying = false;
                    return;
                }
            }
            // Reached after a successful reply with records, or a reply whose id is neither 2 nor
            // -1369.
            this.querying = false;
        }
    }

    @Override
    public void onMenuItemSelected(int id) {
        switch (id) {
            case R.id.bargaintableh_menuitem1:
                showDetail();
                return;
            default:
                return;
        }
    }

    @Override
    public void showDetail() {
        // Nothing is shown until a reply has held records.
        if (this.pcount != 0) {
            int i = this.ctable.getSelectedIndex();
            if (i >= 0 && i < this.ctable.getRowCount()) {
                // The row must have no more columns than headers, because each column position also
                // indexes the header.
                String[] row = (String[]) this.ctable.getRows().get(i);
                // For example, row {"A","100"} builds "\n<header0>: A\n<header1>: 100", so the
                // text starts with a newline.
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < row.length; j++) {
                    String detail = row[j];
                    if (detail == null) {
                        detail = "-";
                    }
                    sb.append("\n").append(this.headers[j]).append(": ").append(detail);
                }
                Bundle bundle = new Bundle();
                bundle.putString("str", sb.toString());
                // The text is passed under the key "str", which Cancel reads in initView.
                startScreenWithExtras(Cancel.class, bundle);
            }
        }
    }

    /**
     * Code 0 shows a wait message, 1 a timeout message and 2 a no-data message. Any other value
     * shows nothing.
     */
    public void showHint(int n) {
        Toast t;
        if (n == 0) {
            t = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
        if (n == 1) {
            t = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
        if (n == 2) {
            t = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // the search key opens stock search
        if (key == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
        }
        // Every key, the search key included, is still passed to the superclass.
        return super.onKeyDown(key, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so touch events reaching the screen are not consumed here.
        return false;
    }
}
