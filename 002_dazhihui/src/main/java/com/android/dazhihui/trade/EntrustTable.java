/*
 * Shows the account's orders, either today's or a historical date range, as a paged table filled
 * from trade server responses. setupViews reads the "type", "sdate" and "edate" extras, picks
 * matching column titles and field codes, builds a TableView and sends the first page request.
 * handleResponse turns the reply into the cells and cellNumbers grids and writes the "page/count"
 * title. turnPage moves pageOffset, swaps in a fresh TableView and reloads. showDetail formats the
 * selected row for the Cancel window. pageOffset, pageSize and recordCount are the paging state
 * shared by these steps.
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

public class EntrustTable extends WindowsManager {
	/**
	 * 上次点击键盘按键的KeyCode
	 */
	int lastKeyCode;

	private TableView tableView;

	private FrameLayout listContainer;
	private int pageSize = AppState.tablePageSize;
	private int pageCount;
	private int pageIndex;
	private int pageOffset = 0;
	private int recordCount;// 记录数

	private byte sortFlag = 1;// 从第一页向上翻页时切换

	private int queryType; // 查询历史委托或当日委托

	private String startDate; // 历史委托开始日期

	private String endDate;// 历史委托结束日期

	/**
	 * columnTitles and columnCodes are parallel arrays: column i shows the response field named by
	 * columnCodes[i]. The defaults apply only when TradeLogin1 supplies no list.
	 */
	private String[] columnTitles = TradeLogin1.keys11133 == null ? new String[] {
			"股票名称", "委托状态", "委托数量", "委托价格", "买卖类别", "申报时间", "成交数量", "成交价格", "股票代码",
			"合同号" }
			: TradeLogin1.keys11133;

	private String[] columnCodes = TradeLogin1.values11133 == null ? new String[] { "1037",
			"1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036",
			"1042" } : TradeLogin1.values11133;

	protected TradeRequest lastResult;

	protected boolean ready = true;

	protected int rowCount = 0;

	protected int rowOffset = 0;

	protected int totalRecords = 0;

	// 表格数据
	public String[][] cells = null;

	public int[][] cellNumbers = null;

	@Override
	public void setupViews() {
		screenId = 3055;
		Bundle extras = getIntent().getExtras();
		queryType = 0;
		if (extras != null) {
			startDate = extras.getString("sdate");
			endDate = extras.getString("edate");
			queryType = extras.getInt("type");// 0当日1历史

		}

		// Both arrays are replaced together so they stay parallel, and before setHeaders so the
		// header matches the history fields.
		if (queryType == 1) {
			columnTitles = TradeLogin1.keys11135 == null ? new String[] { "证券代码",
					"证券名称", "买卖标志", "买卖说明", "状态说明", "委托价格", "委托数量", "成交数量",
					"撤单数量", "股东代码", "委托日期", "委托时间" } : TradeLogin1.keys11135;
	
			columnCodes = TradeLogin1.values11135 == null ? new String[] { "1036",
					"1037", "1026", "1027", "1043", "1041", "1040", "1047",
					"1054", "1019", "1038", "1039" } : TradeLogin1.values11135;
		}
		setContentView(R.layout.stockregionlist_layout);
		listContainer = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableView = new TableView(this);
		tableView.setHeaders(columnTitles, false); // 设置表头
		listContainer.addView(tableView);
		// The first load always starts at pageOffset 0.
		if (queryType == 0) {
			loadToday();
		} else {
			loadHistory();
		}
	}

	@Override
	public void refreshView() {
		if (tableView != null) {
			tableView.postInvalidate();
		}
	}

	@Override
	public void onSuspend() {

	}

	/**
	 * Requests today's orders, one page of pageSize rows starting at pageOffset. Request code 2 is
	 * how handleResponse recognises the reply.
	 */
	public void loadToday() {
		TradeRequest reqPacket = TradeSession.createRequest("11134")
				.putInt("1206", pageOffset).putInt("1277", pageSize).putString("1036", "")
				.putString("1026", "");

		TradePacket packet = new TradePacket(reqPacket.encode());
		sendRequest(new NetworkRequest(new TradePacket[] { packet }, 21000, screenId), 2);
	}

	/**
	 * Requests history between startDate and endDate with the same paging fields. Its request code
	 * 3 is handled by the same branch as today's orders.
	 */
	public void loadHistory() {
		TradeRequest reqPacket = TradeSession.createRequest("11136")
				.putString("1022", startDate).putString("1023", endDate).putInt("1206", pageOffset)
				.putInt("1277", pageSize);
		TradePacket packet = new TradePacket(reqPacket.encode());
		sendRequest(new NetworkRequest(new TradePacket[] { packet }, 21000, screenId), 3);
	}

	@Override
	public void createMenu(Menu menu) {
		super.inflateMenu(R.menu.entrusttable_menu, menu);
	}

	@Override
	public void handleTouch(MotionEvent event) {
		if (tableView != null) {
			int x = (int) event.getX();
			// Touch y is shifted up by AppState.contentTop so it is measured from the table's top
			// edge.
			int y = (int) event.getY() - AppState.contentTop;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tableView.onTap(x, y);
				break;
			}
		}
	}

	@SuppressWarnings("unused")
	protected void fillRows(TradeRequest reqPacket) {
		for (int index = 0; index < rowCount; index++) {
			cellNumbers[index][0] = (TradeSession.getCellColor(index, 0));
			for (int column = 1; column < columnTitles.length; column++) {
				cellNumbers[index][column] = (TradeSession.getCellColor(index, column));
			}
		}
	}

	@Override
	public void onRequestError(Exception e) {

	}

	@Override
	public void handleResponse(NetworkResponse response) {
		// hasMore is cleared first, so any failure or short page leaves it false.
		tableView.setHasMore(false);
		TradePacket[] packets = response.getPackets();
		Toast toast = null;
		// Replies carrying request code -1369 are ignored entirely.
		if (response.getRequestCode() == -1369) {
			return;
		} else if (packets == null) {
			toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (response.getRequestCode() == 2 || response.getRequestCode() == 3) {
			if (packets == null) {
				toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {

				TradeRequest result = TradeRequest.parse(packets[0].getBody());
				if (!result.isSuccess()) {
					toast = Toast.makeText(this, result.getMessage(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// The grids are sized rowCount by column count. With zero rows they are empty,
					// the table is cleared and showDetail returns early.
					rowCount = result.getRowCount();
					cells = new String[rowCount][columnTitles.length];
					cellNumbers = new int[rowCount][columnTitles.length];
					String value = "";

					if (rowCount > 0) {
						// The total record count is read only when rows came back, so an empty
						// page keeps the previous total.
						totalRecords = result.getInt("1289");
						cells = new String[rowCount][columnTitles.length];
						for (int index = 0; index < rowCount; index++) {
							for (int column = 0; column < columnTitles.length; column++) {
								value = result.getString(index, columnCodes[column]);
								cells[index][column] = value;
							}
						}
						lastResult = result;
						fillRows(result);
						tableView.setColumnCodes(columnCodes);
						tableView.setData(cells, cellNumbers);
					} else {
						tableView.clearData();
					}

					// A full page suggests more rows may follow. A shorter page leaves hasMore
					// false.
					if (rowCount == pageSize) {
						tableView.setHasMore(true);
					}

					recordCount = totalRecords;
					// Page count is the ceiling of records over page size. For example, 45 records
					// at 20 per page gives 2 plus 1 = 3 pages. At pageOffset 40 the page index is
					// 40/20+1 = 3, so the title reads "当日委托3/3".
					pageCount = recordCount / pageSize;
					if (recordCount % pageSize != 0) {
						pageCount += 1;
					}

					pageIndex = (pageOffset == 0) ? 1 : ((pageOffset / pageSize) + 1);

					// With no records the title still shows one page rather than "1/0".
					if (pageCount == 0) {
						pageCount = 1;
					}
					if (queryType == 0) {
						super.setTitle("当日委托" + pageIndex + "/" + pageCount);
					} else {
						super.setTitle("历史委托" + pageIndex + "/" + pageCount);
					}
				}

			}
		}
	}

	@Override
	public void resumeList() {
		if (tableView != null) {
			tableView.resumeList();
		}
	}

	@Override
	public void pauseList() {
		if (tableView != null) {
			tableView.pauseList();
		}
	}


	/**
	 * 翻页（2为上一页，3为下一页）
	 * @return   已处理时返回true
	 */
	@Override
	public boolean turnPage() {
		// pendingAction is read from the current table before it is replaced. For "previous", the
		// offset drops by one page and is clamped at 0, so offset 10 with page size 20 becomes 0.
		if ((tableView.pendingAction == 2)
				&& pageOffset > 0) {
			pageOffset -= pageSize;
			pageOffset = pageOffset < 0 ? 0 : pageOffset;
			// A new TableView replaces the old one, and the container is emptied first so only one
			// table is shown. The reply then fills the new table.
			tableView = new TableView(this);
			tableView.setHeaders(columnTitles, false); // 设置表头
			listContainer.removeAllViews();
			listContainer.addView(tableView);
			if (queryType == 0) {
				loadToday();
			} else {
				loadHistory();
			}
			return true;
		}
		// "Next" is allowed only while another page starts before recordCount. With 45 records,
		// offset 40 stops here because 40+20 is not below 45.
		if ((tableView.pendingAction == 3)
				&& (pageOffset + pageSize) < recordCount) {
			pageOffset += pageSize;
			tableView = new TableView(this);
			tableView.setHeaders(columnTitles, false); // 设置表头
			listContainer.removeAllViews();
			listContainer.addView(tableView);
			if (queryType == 0) {
				loadToday();
			} else {
				loadHistory();
			}
			return true;
		}
		// "Previous" on the first page keeps offset 0, flips sortFlag between 1 and 0 and reloads.
		if ((tableView.pendingAction == 2)
				&& pageOffset == 0) {
			sortFlag = (byte) (sortFlag == 0 ? 1 : 0);
			tableView = new TableView(this);
			tableView.setHeaders(columnTitles, false); // 设置表头
			listContainer.removeAllViews();
			listContainer.addView(tableView);
			if (queryType == 0) {
				loadToday();
			} else {
				loadHistory();
			}
			return true;
		}
		// Returning false leaves the page action unhandled here.
		return false;
	}

	@Override
	public void showDetail() {
		if (rowCount == 0) {
			return;
		}
		// The selected row indexes cells, which holds rowCount rows from the last successful
		// reply.
		int row = tableView.getSelectedRow();
		String[] selectedRow = cells[row];
		StringBuffer message = new StringBuffer();
		for (int index = 0; index < selectedRow.length; index++) {
			String value = selectedRow[index];
			// Missing values are shown as "-" so every title gets a line.
			if (value == null) {
				value = "-";
			}
			message.append("\n").append(columnTitles[index]).append(": ")
					.append(value);
		}

		Bundle bundle = new Bundle();
		bundle.putString("str", message.toString());

		// The Cancel window receives the formatted text under the key "str".
		startWindow(Cancel.class, bundle);
	}

	@Override
	public void onMenuItem(int itemId) {
		switch (itemId) {
		case R.id.tradetable_menuitem1:// 明细
			showDetail();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppUtils.log("keyCode=" + keyCode);
		// lastKeyCode holds the pressed key until onKeyUp resets it to 0.
		lastKeyCode = keyCode;
		switch (lastKeyCode) {
		// The centre key opens the detail view instead of being passed to the table.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			showDetail();
			break;

		default:
			if (tableView != null) {
				tableView.onKeyDown(keyCode);
			}

			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		lastKeyCode = 0;
		if (tableView != null) {
			tableView.onKeyUp(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppUtils.log("touch begin");
		// The gesture detector sees every event, even before the table exists.
		gestureDetector.onTouchEvent(event);
		if (tableView == null) {
			return true;
		}

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		x += 0;
		// Applies the same contentTop offset as handleTouch, so both paths use table coordinates.
		y += -AppState.contentTop;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tableView.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:
			tableView.onTouchUp(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			tableView.onTouchMove(x, y);
			break;
		}
		AppUtils.log("touch end");
		return false;
	}
}
