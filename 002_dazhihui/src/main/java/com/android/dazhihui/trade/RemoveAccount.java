/*
 * Lists saved trade accounts from the static TradeDataCleaner.accountRecords table and deletes the
 * one the user picks. Each record row holds the account at index 0 and a code at index 2.
 * loadAccounts copies those two columns into an AccountListAdapter. deleteAccount rebuilds the
 * table without the selected row, stores it back in the static field, saves it and reloads the
 * list. The rest of the screen is the shared menu grid, whose items open market screens, plus key
 * handling that returns to TradeLogin1 on back.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.DecisionSystem;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.MyFutruesScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

/**
 * 删除交易账号
 */
public class RemoveAccount extends WindowsManager {

	private ListView accountList;
	/**
	 * Row index into TradeDataCleaner.accountRecords of the record that deleteAccount removes.
	 */
	int selectedPosition;
	private AccountListAdapter accountAdapter;
	private TradeDataCleaner accountDb;

	private void loadAccounts() {
		// A TradeDataCleaner is created and closed at once, and the list is then read from the
		// static accountRecords table, not from this instance. A null table returns early and
		// leaves the list's current adapter in place.
		accountDb = new TradeDataCleaner(this);
		accountDb.close();
		if (TradeDataCleaner.accountRecords == null) {
			return;
		}
		String[] accounts = new String[TradeDataCleaner.accountRecords.length];
		String[] codes = new String[TradeDataCleaner.accountRecords.length];
		for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
			accounts[i] = TradeDataCleaner.accountRecords[i][0];
			codes[i] = TradeDataCleaner.accountRecords[i][2];
		}
		accountAdapter = new AccountListAdapter(this, accounts, codes);
		accountList.setAdapter(accountAdapter);
	}

	final void deleteAccount(int type) {
		int row = 0;
		// The new table is sized for exactly one removed row: with three records and the selection
		// at 1, rows 0 and 2 fill slots 0 and 1. If several rows share the selected account and
		// code, the trailing slots keep their all-null three-element rows. If no row matches, the
		// copy runs past the end and throws.
		String[][] newAccount = new String[TradeDataCleaner.accountRecords.length - 1][3];
		/**
		 * 将删除以外的账号存在newAccount数组中
		 */
		for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
			// Rows match only when both account and code are equal, so the same account under
			// another code is kept.
			if (TradeDataCleaner.accountRecords[selectedPosition][0].equals(TradeDataCleaner.accountRecords[i][0]) && TradeDataCleaner.accountRecords[selectedPosition][2].equals(TradeDataCleaner.accountRecords[i][2])) {
				continue;
			}
			newAccount[row] = TradeDataCleaner.accountRecords[i];
			row++;
		}

		if (newAccount != null) {
			accountDb = new TradeDataCleaner(this);
			accountDb.close();
			// The static table is replaced before saving so that loadAccounts below shows the
			// shortened list.
			TradeDataCleaner.accountRecords = newAccount;// 将删除了以外的数组传给全局中的存储数组中
			accountDb.save(39);// 把账号存储数组写进缓存
			loadAccounts();
		}

	}

	@Override
	public void initScreen() {
		requestId = 3005;
		// initViews sets the content view, so it must run before any findViewById. accountList
		// must also be found before loadAccounts sets its adapter.
		initViews();
		initMenu(findViewById(R.id.mainmenu_layout));
		// The field starts as null, and showMenu binds this adapter, so it has to be created here
		// before any menu is shown.
		gridAdapter = new GridIconAdapter(this, 2, UiConstants.screenWidth, UiConstants.screenHeight);
		accountList = (ListView) findViewById(R.id.removeaccount_listview);
		loadAccounts();
		accountList.setOnItemClickListener(new AccountItemClickListener(this));
	}

	@Override
	public void pauseScreen() {
	}

	@Override
	public void destroyScreen() {
	}

	private TitleView titleView;
	private TaskBar taskBar;
	private BottomButton bottomButton;

	public void initViews() {
		setContentView(R.layout.removeaccount_layout);
		titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
		titleView.setTitle("删除账号");
		taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setBarType(14);
		taskBar.setCurrentIndex(5);
		bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
		bottomButton.setButtonType(3);
	}

	@Override
	public void showMenu() {
		// Grid height is twice the scaled row height, truncated, plus one: a row height of 40 at
		// scale 1.5 gives 121.
		bindAdapter(AppState.menuIconIds, (int) (2 * AppState.menuRowHeight * AppState.scale) + 1, gridAdapter);
		super.showMenu();
	}

	@Override
	public void onCreateMenu(Menu menu) {
	}

	String[] columnTitles = { "名称" };
	String[] columnIds = { "1006" };

	protected int sortMode = 0;
	protected int filterMode = 0;

	private GridIconAdapter gridAdapter = null;

	@Override
	public void onItemSelected(int menuIndex) {
		Bundle bundle;
		switch (menuIndex) {
		// Menu positions 0 to 7 each open one market screen with its own screen id, and any other
		// position does nothing.
		case 0:
			bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			startScreen(StockListScreen.class, bundle);
			break;
		case 1:
			AppState.hasDecisionFlag = false;
			// Bit 13 of limits grants decision access and is re-read on every selection;
			// flags 0x2000 set it.
			if ((int) ((AppState.limits >>> 13) & 1) == 1) {
				AppState.hasDecisionFlag = true;
			}
			bundle = new Bundle();
			// Each VIP/decision combination opens DecisionSystem with its own screen id.
			if (AppState.isVip == 1 && AppState.hasDecisionFlag) {
				bundle.putInt("screenId", 1001);
			} else if (AppState.isVip != 1 && AppState.hasDecisionFlag) {
				bundle.putInt("screenId", 1003);
			} else if (AppState.isVip == 1 && !AppState.hasDecisionFlag) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			startScreen(DecisionSystem.class, bundle);
			break;
		case 2:
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			startScreen(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			startScreen(MyFutruesScreen.class, bundle);
			break;
		case 4:
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			startScreen(FundListScreen.class, bundle);
			break;
		case 5:
			// The world market screen opens only when AppUtils.checkAccess(1, ...) returns true;
			// otherwise this item starts nothing.
			if (AppUtils.checkAccess(1, null, this)) {
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				startScreen(WorldMarketScreen.class, bundle);
			}
			break;
		case 6:
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			startScreen(BondScreen.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(NetworkResponse response) {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to TradeLogin1.
		// Returning false leaves every key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startScreen(TradeLogin1.class);
			finish();
		}
		// The menu key shows the grid and the search key opens stock search.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}

		return false;
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onStatusChanged(int status) {
	}

}
