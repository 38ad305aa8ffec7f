/*
 * Shows fund holdings as a paged table. initView puts a TableView into the layout's frame and
 * calls requestData, which asks for one page starting at offset. onResponse parses the reply into
 * cellData and cellValues, fills the table and sets the title to the current page and the page
 * count. handlePaging swaps in a fresh TableView, moves offset and requests again. showDetail and
 * the redemption menu item read the selected row from cellData or tradeResult, so they rely on a
 * handled response, while touch and key events go to whichever TableView is current.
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

/**
 * 基金持仓份额
 */

public class FundHoldingTable extends WindowsManager {

	private TableView listView;
	/**
	 * Uses the header list from TradeLogin1 when it has been set, otherwise these defaults; header
	 * j is shown over the value read with columnKeys[j], so columnKeys needs at least as many
	 * entries as columnNames.
	 */
	String[] columnNames = TradeLogin1.keys11907 == null ? new String[] { "基金名称",
			"实际份额", "可用份额", "基金市值", "基金状态", "基金代码" }
			: TradeLogin1.keys11907;

	String[] columnKeys = TradeLogin1.values11907 == null ? new String[] { "1091",
			"1092", "1098", "1065", "1123", "1090" } : TradeLogin1.values11907;
	private int pageCount;
	private int currentPage;
	private int totalRecords;
	/**
	 * Used both as the number of rows asked for per request and as the step offset moves by when
	 * paging.
	 */
	private int pageSize = AppState.tablePageSize;
	/**
	 * Index of the first record of the page being shown; 0 means the first page.
	 */
	private int offset = 0;
	/**
	 * Flips between 1 and 0 each time an upward page action arrives while already on the first
	 * page.
	 */
	private byte sortOrder=(byte)1;
	private FrameLayout container;
	protected TradeRequest tradeResult;

	   @Override
	    public void initView() {
	    	// Set before requestData because the NetworkRequest carries screenId.
	    	screenId = 3062;
	        setContentView(R.layout.stockregionlist_layout);
	        container = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
	        listView = new TableView(this);
	        listView.setHeaders(columnNames, false);
	        container.addView(listView);
	        // Requested only after the table is attached, since onResponse writes into listView.
	        requestData();
	    }

	    @Override
	    public void refresh() {
	        if (listView != null) {
	            listView.postInvalidate();
	        }
	    }

	    @Override
	    public void onLoadFinished() {
	    }


	    /**
	     * 发送请求函数
	     */

	    public void requestData() {
	        // Each request carries the current offset and pageSize, so a page change only needs
	        // offset updated before calling this.
	        TradeRequest request = TradeSession.createRequest("11906").set("1206", offset)
	                .set("1277", pageSize);
	        TradePacket packet = new TradePacket(request.getBytes());

	        TradePacket[] packets = { packet };
	        NetworkRequest newRequest = new NetworkRequest(packets,
	                21000, screenId);
	        // Sent with code 2, the only request code onResponse fills the table for.
	        sendRequest(newRequest, 2);
	    }


		@Override
        public void createMenu(Menu menu) {
	        super.inflateMenu(R.menu.table_assert_detail_menu, menu);
	    }
	  ///屏幕触摸事件
		@Override
        public void dispatchTouch(MotionEvent event) {
	        if (listView != null) {
	            int x = (int) event.getX();
	            // The touch y coordinate is shifted by AppState.topOffset to match the table's
	            // coordinates; only presses are forwarded here.
	            int y = (int) event.getY() - AppState.topOffset;
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                listView.dispatchPress(x, y);
	            }
	        }
	    }

	    /**
	     * Rebuilt on each successful response as rowCount rows by columnNames.length columns;
	     * showDetail indexes it by the table's selected row.
	     */
	    public String[][] cellData = null;
	    public int[][] cellValues = null;
	    protected boolean enabled = true;
	    protected int rowCount = 0;
	    protected int selectedRow = 0;
	    protected int totalCount = 0;

	    /**
	     * 填充表格各单元格的数值
	     * @param response
	     */
	    protected void fillCellValues(TradeRequest response) {

	        for (int i = 0; i < rowCount; i++) {
	            // Takes each cell's colour from TradeSession; column 0 plus the loop from 1 covers
	            // every column, and cellValues must already be allocated for rowCount rows.
	            cellValues[i][0] = TradeSession.getCellColor(i, 0);
	            for (int j = 1; j < columnNames.length; j++) {
	                cellValues[i][j] = TradeSession.getCellColor(i, j);

	            }
	        }
	    }

	    @Override
	    public void onException(Exception e) {

	    }


	   /**
	    * 返回后处理动作
	    */
	    @Override
	    public void onResponse(NetworkResponse response) {

	        // Cleared first so "more" is only offered again when this reply brings a full page.
	        listView.setHasMore(false);
	        TradePacket[] packets =response.getPackets();
	         
	        int responseCode = response.getRequestCode();
	        // -1369 的返回不做处理
	        if (responseCode == -1369) {
	            return;
	        }
	        if (packets == null) {
	            Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
	                    Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            return;
	        }
	        if (responseCode == 2) {
	            if (packets == null) {
	            	Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
		                    Toast.LENGTH_SHORT);
	            	toast.setGravity(Gravity.CENTER, 0, 0);
	            	toast.show();
		                return;
		            }
	            TradePacket packet = packets[0];

	            TradeRequest request = TradeRequest.parse(packet.getData());
	            if (!request.isOk()) {
	            	Toast toast = Toast.makeText(this, request.getMessage(),
	                        Toast.LENGTH_SHORT);
	            	toast.setGravity(Gravity.CENTER, 0, 0);
	            	toast.show();
	                return;
	            } else {
	            	// Arrays are allocated even for zero rows; showDetail guards on rowCount == 0
	            	// rather than on these arrays.
	            	rowCount = request.getRowCount();
	                cellData = new String[rowCount][columnNames.length];
	                cellValues = new int[rowCount][columnNames.length];
	                if (rowCount > 0) {
	                	// Only refreshed when rows arrive, so an empty page keeps the previous
	                	// total for the page count.
	                	totalCount = request.getInt("1289");
	                    cellData = new String[rowCount][columnNames.length];
	                    for (int i = 0; i < rowCount; i++) {
	                        for (int j = 0; j < columnNames.length; j++) {
	                            cellData[i][j] = request
	                                    .getString(i, columnKeys[j]);
	                        }
	                    }
	                    // Kept so the redemption menu item can read the fund code of the selected
	                    // row.
	                    tradeResult=request;
	                    fillCellValues(request);	                    
	                    listView.setColumnCodes(columnKeys);
	                    listView.setData(cellData, cellValues);
	                }else{
	                	listView.clearData();
	                }
	                //本页行数等于每页数量时，表格提供下一页的按钮
	                if(rowCount==pageSize){
	                	listView.setHasMore(true);
	                }

	                totalRecords = totalCount;
	                // Ceiling division, for example 45 records with pageSize 20 gives 45 / 20 = 2,
	                // remainder 5, so 3 pages.
	                pageCount = totalRecords / pageSize;
	                if (totalRecords % pageSize != 0) {
	                    pageCount++;
	                }
	                // For example offset 40 with pageSize 20 gives 40 / 20 + 1 = 3, so the title
	                // reads 3/3.
	                currentPage = offset == 0 ? 1 : offset / pageSize + 1;
	               
	                // With no records the title still reads 1/1 instead of 1/0.
	                if (pageCount == 0) {
	                    pageCount = 1;
	                }

	                super.setTitle("基金份额查询" + currentPage + "/" + pageCount);
	            }
	            
	        }
	    }

	    @Override
		public void startView() {
			if (listView != null) {
				listView.start();
			}
		}

		@Override
		public void stopView() {
			if (listView != null) {
				listView.stop();
			}
		}

	    /**
	     * 表格上下翻页
	     */
		@Override
		public boolean handlePaging() {
			// Every branch that acts builds a new TableView, replaces the container's only child
			// with it and requests again; the return value reports whether any branch acted.
			boolean executed = false;
			//offset表示偏移量 
			if (listView.pendingAction == 2 && offset > 0) {
			    // Steps back one page and stops at 0, for example offset 20 with pageSize 20
			    // becomes 0.
			    offset = offset - pageSize;
			    offset = offset < 0 ? 0 : offset;
			    listView = new TableView(this);
	            listView.setHeaders(columnNames, false);
	            container.removeAllViews();
	            container.addView(listView);
	            requestData();
			    executed = true;
			} else if (listView.pendingAction == 3
			        && ((offset + pageSize) != totalRecords)) {
			    offset = offset + pageSize;
			    listView = new TableView(this);
	            listView.setHeaders(columnNames, false);
	            container.removeAllViews();
	            container.addView(listView);
	            requestData();
			    executed = true;
			}else if(listView.pendingAction == 2 && offset == 0){
				// On the first page an upward action keeps offset at 0, toggles sortOrder and
				// reloads that page.
				sortOrder=(byte)(sortOrder==0?1:0);
				listView = new TableView(this);
	            listView.setHeaders(columnNames, false);
	            container.removeAllViews();
	            container.addView(listView);
				requestData();
	        	executed = true;
			}
			return executed;
		}		

	    @Override
		public void showDetail() {
	    	// Returns early when the last response had no rows, so cellData is never indexed while
	    	// empty.
	    	if(rowCount==0){
	    		return ;
	    	}
	        int index = listView.getSelectedIndex();
	        String[] row = cellData[index];
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < columnNames.length; i++) {
	            String value = row[i];
	            // Missing cells are shown as "-" in the text passed to the detail window under
	            // "str".
	            if (value == null)
	                value = "-";
	            sb.append("\n").append(columnNames[i]).append(": ").append(value);
	        }
	        Bundle bundle = new Bundle();
	        bundle.putString("str",sb.toString());
	        openWindow(Cancel.class, bundle);

	    }


	    @Override
		public void onMenuItem(int itemId) {
	        switch (itemId) {
	        case R.id.table_item_look: // 详细
	        	showDetail();
	            break;

	        case R.id.table_item_redemption: // 赎回操作
	            // 表格有数据时才处理
	        	if(listView.getData()==null||listView.getData().length<=0){
	        		break;
	        	}
	            Bundle bundle = new Bundle();
	            // The fund code comes from the stored response at the selected row and is passed
	            // to FundAtone as "codes".
	            bundle.putString("codes", tradeResult.getString(listView.getSelectedIndex(), "1090"));
	            openWindow(FundAtone.class, bundle);
	            break;
	        }
	    }

	    int lastKeyCode;
	    /**
	     * 键盘
	     */
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
	    	lastKeyCode = keyCode;
	        switch (lastKeyCode) {
	        // The centre key opens the detail view; every other key goes to the table, and all
	        // keys still reach super.
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	            showDetail();
	            break;
	        default:
	            if (listView != null) {
	                listView.keyPressed(keyCode);
	            }
	            break;
	        }
	        return super.onKeyDown(keyCode, msg);
	    }

	    @Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
	        // Reset to 0 so no key counts as held after release.
	        lastKeyCode = 0;
	        if (listView != null) {
	            listView.keyReleased(keyCode);
	        }

	        return super.onKeyUp(keyCode, event);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	// The gesture detector sees every event before the null check on listView.
	    	gestureDetector.onTouchEvent(event);
	        if (listView == null) {
	            return true;
	        }
	        int action = event.getAction();
	        int x = (int) event.getX() + 0;
	        // Shifted by AppState.topOffset, the same way as in dispatchTouch, so the table gets
	        // positions in its own coordinates.
	        int y = (int) event.getY() - AppState.topOffset;
	        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	            listView.touchDown(x, y);
	            break;
	        case MotionEvent.ACTION_MOVE:
	            listView.touchMove(x, y);
	            break;
	        case MotionEvent.ACTION_UP:
	            listView.touchUp(x, y);
	            break;
	        }
	        AppUtils.log("touch end");
	        return false;
	    }

}
