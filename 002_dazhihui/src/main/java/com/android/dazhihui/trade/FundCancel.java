/*
 * Lists fund orders over the session's default date range, one page at a time. initView builds a
 * TableView and calls queryPage, which sends request 11908 with the paging offset and page size.
 * onResponse fills the table, turns paging on after a full page and sets the title to the row
 * range shown. handleBack moves the offset and reloads into a new table. The first refreshView
 * opens the options menu once, and its first item closes the screen.
 */
package com.android.dazhihui.trade;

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

public class FundCancel extends WindowsManager{
    int lastKeyCode;
	private int pageSize = AppState.pageSize;
	private int offset=0;
	private byte sortOrder=1;
	/**
	 * Index-aligned with columnKeys: title j labels the reply field columnKeys[j].
	 */
	String[] columnTitles = {
		 "基金名称",
		 "委托状态",
		 "委托份额",
		 "委托金额",
		 "委托类别",
		 "申报时间",
		 "合同号",
		 "基金代码"
		 };
	String[] columnKeys = {
			 "1091",
			 "1043",
			 "1111",
			 "1093",
			 "1283",
			 "1038",
			 "1042",
			 "1090"
	};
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
		// Unlike the history table, this screen reads no intent extras; its dates come from
		// TradeSession defaults.
		functionId = 3065;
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
		// menuShown starts true, so the options menu opens on the first refresh only.
		if(menuShown){
			openOptionsMenu();
			menuShown = false;
		}
	}

	@Override
	public void release() {
	}

	public void queryPage() {
		// Sends the default date range in fields 1022/1023, together with the paging offset and
		// page size.
		TradeRequest request = TradeSession.createRequest("11908")
								.put("1022",TradeSession.getDefaultStartDate())
								.put("1023", TradeSession.getDefaultEndDate())
								.put("1206", offset)
								.put("1277", pageSize);
		TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };
		NetworkRequest requestNetwork = new NetworkRequest(packets, 21000,functionId);
		// The reply arrives later in onResponse.
		sendRequest(requestNetwork, 2);	
	}

	@Override
	public void createMenu(Menu menu) {
		// The menu's first item is handled in onMenuItem and finishes the activity.
		super.inflateMenu(R.menu.tradetable_menu, menu);
	}

	/**
	 * Colours each cell from TradeSession.getCellColor by row and column index.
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
		// Paging is cleared first and turned on again only after a full page.
		table.setHasMore(false);
		TradePacket[] packets = response.getPackets();
		// Replies with code -1369 are ignored, and the loading indicator stays up.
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
						rowCount = request.getRowCount();
						cellTexts = new String[rowCount][columnTitles.length];
						cellKinds = new int[rowCount][columnTitles.length];
						if (rowCount > 0) {
							totalCount = request.getInt("1289");
							cellTexts = new String[rowCount][columnTitles.length];
							for (int i = 0; i < rowCount; i++) {
								for (int j = 0; j < columnTitles.length; j++) {
									 cellTexts[i][j] = request.getValue(i, columnKeys[j]);									
								}
							}
							result = request;
							fillCells(request);
							table.setData(cellTexts, cellKinds);
						}else{
							// An empty page still passes the zero-row colour array, with no texts.
							table.setData(null, cellKinds);
						}
						
						// The loading indicator is dismissed only on a successful parse.
						AppUtils.dismissLoading();
						if(rowCount == pageSize)
							table.setHasMore(true);
						// The title shows the rows on screen: with offset 19 and 20 rows it reads
						// "基金查询[20-39]".
						super.setTitle("基金查询["+(offset+1)+"-"+(offset+rowCount)+"]");
					}
				}
			}
		}

	}


	@Override
	public boolean handleBack() {
		if(table.pendingAction == 2 && offset > 0){
			// Steps are pageSize - 1, so neighbouring pages share one row. With pageSize 20 the
			// offset goes 0, 19, 38 forward, and back from 38 to 19. Going back is clamped at 0.
			offset-=(pageSize-1);
			offset = offset < 0 ? 0 : offset;
			table = new TableView(this);
			table.setHeaders(columnTitles, false);
			container.removeAllViews();
			container.addView(table);
			queryPage();
		}else if(table.pendingAction == 3){
			offset+=(pageSize-1);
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
		switch (itemId) {
		case R.id.tradetable_menuitem1:
			finish();
			break;
		default:	
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastKeyCode = keyCode;
		if (table != null)
			table.onKeyDown(keyCode);
		// The table sees the key before showDetail() runs.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) showDetail();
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

		// With no table, the event counts as handled; otherwise y is shifted below the title bar
		// and down, move and up go to the table.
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
		return true;
	}
	/**
	 * Read and cleared by refreshView.
	 */
	private boolean menuShown=true;
}
