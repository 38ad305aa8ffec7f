/*
 * Shows one page of historical fund trades between the start and end dates passed in the launching
 * intent. initView builds a TableView inside the layout's frame and calls queryPage. queryPage
 * sends request 11912 with the dates, the row offset and the page size. onResponse fills the table
 * with the reply and sets the title to the current page and page count. handleBack moves the
 * offset a page back or forward (or flips sortOrder at the first page), replaces the table and
 * queries again. Key and touch events are forwarded to the current table.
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

public class FundBargainTable extends WindowsManager{
    /**
     * Holds the code of the key being held; onKeyUp sets it back to 0.
     */
    int lastKeyCode;
	private String startDate;
	private String endDate;
	private int pageSize = AppState.pageSize;
	/**
	 * Row offset of the first row on the current page; handleBack moves it in steps of pageSize.
	 */
	private int offset=0;
	private int pageCount;				//页数
	private int currentPage;			//当前页数
	private int lastTotal;				//总的有多少条
	private byte sortOrder=1;
	/**
	 * Header labels come from TradeLogin1.keys11913 when that is set, otherwise from the six
	 * defaults here.
	 */
	String[] columnTitles = TradeLogin1.keys11913 == null ?
			new String[]{"基金名称","申请日期","成交份额","委托类别","预约日期","基金代码"}
			:TradeLogin1.keys11913;
	/**
	 * Index-aligned with columnTitles: column j shows reply field columnKeys[j], so both arrays
	 * must keep the same order.
	 */
	String[] columnKeys = TradeLogin1.values11913 == null ? 
			new String[]{"1091","1045","1112","1027","1287","1090"}
			: TradeLogin1.values11913;

	protected boolean ready = true;
	protected int rowCount = 0;
	protected int selectedRow = 0;
	protected int totalCount = 0;
	protected TradeRequest result;
	public String[][] cellTexts = null;
	public int[][] cellKinds = null;
	private FrameLayout container;
	private TableView table;
	
	@Override
	public void initView() {
		// The launching intent must carry "sdate" and "edate"; initView stops with an exception if
		// it has no extras at all.
		Bundle extras = getIntent().getExtras();
		startDate = extras.getString("sdate");
		endDate = extras.getString("edate");
		functionId = 3063;
		setContentView(R.layout.stockregionlist_layout);
		container = (FrameLayout)findViewById(R.id.stockregionlist_framelayout);
		table = new TableView(this);
		table.setHeaders(columnTitles, false);
		container.addView(table);
		queryPage();
	}

	@Override
	public void refreshView() {
		if (table != null)
			table.postInvalidate();
	}

	@Override
	public void release() {
	}

	/**
	 * Sends the date range as fields 1022/1023, the offset as 1206 and the page size as 1277; the
	 * reply comes back through onResponse.
	 */
	public void queryPage() {
		TradeRequest request = TradeSession.createRequest("11912")
								.put("1022",startDate)
								.put("1023", endDate)
								.put("1206", offset)
								.put("1277", pageSize);		
		TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };
		NetworkRequest requestNetwork = new NetworkRequest(packets, 21000,functionId);
		sendRequest(requestNetwork, 2);	
	}

	@Override
	public void createMenu(Menu menu) {
	}

	@Override
	public void handleTouchDown(MotionEvent event) {
		if (table != null) {
			int x = (int)event.getX();
			// Table coordinates start below the title bar, so the title bar height is subtracted
			// from y.
			int y = (int)event.getY() - AppState.titleBarHeight;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				table.onTap(x, y);
		}
	}

	/**
	 * Gives every cell of the rowCount rows a colour code from TradeSession.getCellColor by row
	 * and column.
	 */
	protected void fillCells(TradeRequest request) {
		for (int i = 0; i < rowCount; i++) {
			cellKinds[i][0] = TradeSession.getCellColor(i, 0);
			for (int j = 1; j < columnTitles.length; j++) {
				cellKinds[i][j] = TradeSession.getCellColor(i, j);
			}
		}
	}

	@Override
	public void onFailure(Exception exception) {
	}

	
	@Override
	public void onResponse(NetworkResponse response) {
		// Paging stays off until a full page is seen further down.
		table.setHasMore(false);
		TradePacket[] packets = response.getPackets();
		// Replies with code -1369 are dropped without a message or any table change.
		if (response.getResultCode() == -1369)
			return;
		if (packets == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (response.getResultCode() == 2) {
				if (packets == null) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					TradeRequest request = TradeRequest.parse(packets[0]
							.getData());
					if (request.isSuccess() == false) {
						Toast toast = Toast.makeText(this,
								request.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Both cell arrays are sized rowCount by column count before they are
						// filled, so zero rows gives empty arrays.
						rowCount = request.getRowCount();
						cellTexts = new String[rowCount][columnTitles.length];
						cellKinds = new int[rowCount][columnTitles.length];
						if (rowCount > 0) {
							// Field 1289 is read only when rows came back, so an empty page keeps
							// the previous total.
							totalCount = request.getInt("1289");
							cellTexts = new String[rowCount][columnTitles.length];
							for (int i = 0; i < rowCount; i++) {
								for (int j = 0; j < columnTitles.length; j++) {
									 cellTexts[i][j] = request.getValue(i, columnKeys[j]);
								}
							}
							result = request;
							fillCells(request);
							table.setColumnCodes(columnKeys);
							table.setData(cellTexts, cellKinds);
						}else{
							table.clearData();
						}
						
						// A page exactly pageSize long means more rows may follow.
						if(rowCount == pageSize)
							table.setHasMore(true);
						lastTotal = totalCount;
						// Rounds up: a total of 45 with pageSize 20 gives 2 + 1 = 3 pages. A total
						// of 0 gives 0, which is raised to 1 below.
						pageCount = (lastTotal / pageSize)
								+ ((lastTotal % pageSize != 0) ? 1 : 0);
						// With offset 20 and pageSize 20 this is page 2, so the title reads
						// "基金历史成交2/3" in the example above.
						currentPage = offset == 0 ? 1 : (offset / pageSize) + 1;
						if (pageCount == 0)
							pageCount = 1;
						super.setTitle("基金历史成交" + currentPage + "/" + pageCount);
					}
				}
			}
		}

	}

	@Override
	public void suspendView() {
		if(table!=null){
			table.scrollDown();
		}
	}

	@Override
	public void resumeView() {
		if(table!=null){
			table.scrollUp();
		}
		
	}

	@Override
	public boolean handleBack() {
		// Each handled branch builds a new TableView, swaps it into the container and queries
		// again, then returns true. If no branch matches, the call returns false.
		if(table.pendingAction == 2 && offset > 0){
			offset-=pageSize;
			offset = offset < 0 ? 0 : offset;
			table = new TableView(this);
			table.setHeaders(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			queryPage();
		}else if(table.pendingAction == 3 && offset+pageSize!=lastTotal){
			offset+=pageSize;
			table = new TableView(this);
			table.setHeaders(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			queryPage();
		}else if(table.pendingAction == 2 && offset == 0){
			sortOrder = (byte) (sortOrder==0 ? 1 : 0);
			table = new TableView(this);
			table.setHeaders(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			queryPage();
		}else
			return false;
		return true;
	}

	@Override
	public void onMenuItem(int itemId) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.log("keyCode=" + keyCode);
		lastKeyCode = keyCode;
		switch(lastKeyCode)
		{
		// The centre key runs showDetail() instead of reaching the table. Every key still goes on to
		// super.
		case KeyEvent.KEYCODE_DPAD_CENTER: 
			showDetail();break;
		default:
			if (table != null)table.onKeyDown(keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		lastKeyCode = 0;
		if (table != null)
			table.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppUtils.log("touch begin");
		// The gesture detector sees every event before the table does.
		gestureDetector.onTouchEvent(event);
		if (table == null)
			return true;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x -= 0;
		y -= AppState.titleBarHeight;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			table.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:
			table.onTouchUp(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			table.onTouchMove(x, y);
			break;
		}
		AppUtils.log("touch end");
		// Returns false once the table has the event; it returns true only when there is no table.
		return false;
	}
}
