/*
 * Shows the trade menu as a four-column icon grid of eleven entries. The menu key opens a popup
 * built from the shared UiConstants icons and labels. initScreen sets the layout, then the title
 * and bars, fills the grid and builds the popup adapter. Grid clicks go to
 * TradeMenuNewItemClickListener, while onPopupItemClick maps a popup position to a market or
 * decision screen, mostly passing a screenId in a Bundle. The exit dialog's buttons go to separate
 * confirm and cancel listeners.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.AppState;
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

public class TradeMenuNew extends WindowsManager {
	private GridView menuGrid;
	/**
	 * Never assigned in this class, so the grid's vertical spacing stays at the int default of 0.
	 */
	private int gridSpacing;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private TitleView titleView;

	// 菜单文字
	private String[] menuLabels = { "资金股份", "委托买入", "委托卖出", "委托撤单", "当日成交",
			"当日委托", "历史查询", "银证转账", "新股配号", "委托设置","退    出"};

	// 菜单图标
	private Integer[] menuIcons = { R.drawable.tradece_zjgf,
			R.drawable.tradece_mai, R.drawable.tradece_mai2,
			R.drawable.tradece_cedan, R.drawable.tradece_drcj,
			R.drawable.tradece_drwt, R.drawable.tradece_lscx,
			R.drawable.tradece_yzzz, R.drawable.tradece_qzxq, R.drawable.tradece_set, R.drawable.tradece_exit };

	// 弹出菜单的adapter
	private GridIconAdapter menuAdapter = null;

	@Override
	public void initScreen() {
		screenId = 30022;
		setContentView(R.layout.trademenunew_layout);
		// Views can only be found after setContentView has run, so this call and the ones below
		// depend on the order above.
		setMainLayout(findViewById(R.id.mainmenu_layout));
		initTitleAndBars();
		menuGrid = (GridView) findViewById(R.id.mainmenu_gridall);
		// initGrid works on menuGrid, so the lookup on the line above must come first or
		// setAdapter would run on a null field.
		initGrid();
		// Built here but used only by showPopupMenu. It takes 2 as its second argument, where the
		// grid's adapter takes 1.
		menuAdapter = new GridIconAdapter(this, 2, UiConstants.popupIcons, UiConstants.popupLabels);

		LinearLayout llayout = (LinearLayout) findViewById(R.id.mainmenu_btnbar);
		AppUtils.recordEvent("", 1027);

	}

	public void initTitleAndBars() {
		titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
		titleView.setTitleText("委托菜单");// 设置标题
		taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setBarType(14);
		taskBar.setSelectedTab(5);
		bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
		bottomButton.setSelectedButton(3);
	}

	/**
	 * Grid cell i shows menuIcons[i] with menuLabels[i], so both arrays must keep the same order
	 * and length (eleven each).
	 */
	public void initGrid() {
		// 设置adapter
		menuGrid.setAdapter(new GridIconAdapter(this,
				1, menuIcons, menuLabels));
		// 设置gridView中选中项的背景颜色。
		menuGrid.setSelector(R.drawable.icon_down);
		// 设置每行的列数
		menuGrid.setNumColumns(4);
		// 设置表格行间隔
		menuGrid.setVerticalSpacing(gridSpacing);
		// Clicks go to TradeMenuNewItemClickListener with this screen. With 4 columns, the 11
		// entries fill two full rows plus a third row of three cells.
		menuGrid.setOnItemClickListener(new TradeMenuNewItemClickListener(this));

	}

	public void showExitDialog()
	{
		// Confirm and cancel each go to their own listener built around this screen, and the
		// dialog is shown at once.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle(R.string.ifwantwtquit)
		.setPositiveButton(R.string.confirm, new TradeMenuNewLogoutConfirmListener(this))
		.setNegativeButton(R.string.cancel,new TradeMenuNewCancelDialogListener(this))
		.show();
		
	}

	@Override
	public void onPopupItemClick(int position) {
		// Positions 0 to 7 are handled, and any other position does nothing. Every handled case
		// except 6 passes the target screen id in a Bundle.
		switch (position) {
		case 0:
			Bundle stockListBundle = new Bundle();
			stockListBundle.putInt("screenId", 1110);
			startScreenWithBundle(StockListScreen.class, stockListBundle);
			break;
		// The flag is reset to false before the check, so a right set on an earlier call cannot
		// carry over to a limits value without bit 13.
		case 1:
			// 权限标志的第13位
			AppState.hasDecisionRight = false;
			// Only bit 13 counts, e.g. limits 0x2000 gives 1 and 0x1FFF gives 0.
			if ((int) ((AppState.limits >>> 13) & 1L) == 1)
			{
				AppState.hasDecisionRight = true;
			}

			Bundle decisionBundle = new Bundle();
			// Each combination of VIP and right picks its own screen: VIP with right 1001, right
			// only 1003, VIP only 1004, neither 1002.
			if (AppState.isVip == 1 && AppState.hasDecisionRight)
			{
				decisionBundle.putInt("screenId", 1001);
			} else if (AppState.isVip != 1
					&& AppState.hasDecisionRight)
			{
				decisionBundle.putInt("screenId", 1003);
			} else if (AppState.isVip == 1 && !AppState.hasDecisionRight)
			{
				decisionBundle.putInt("screenId", 1004);
			} else
			{
				decisionBundle.putInt("screenId", 1002);
			}
			startScreenWithBundle(DecisionSystem.class, decisionBundle);
			break;
		case 2:
			Bundle fiveMinuteBundle = new Bundle();
			fiveMinuteBundle.putInt("screenId", 4052);
			startScreenWithBundle(FiveMinuteListScreen.class, fiveMinuteBundle);
			break;
		case 3:
			Bundle futuresBundle = new Bundle();
			futuresBundle.putInt("screenId", 4100);
			futuresBundle.putInt("datakey", 3001);
			startScreenWithBundle(MyFutruesScreen.class, futuresBundle);
			break;
		case 4:
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			startScreenWithBundle(FundListScreen.class, fundBundle);
			break;
		case 5:
			 {
	            	int power=1;
	            	// checkRight is asked about right 1 with this screen as context. When it
	            	// returns false, nothing opens here.
	            	boolean isPower=AppUtils.checkRight(power,this);
	            	// 有权限才跳转
	            	if(isPower){
	            		Bundle worldBundle = new Bundle();
						worldBundle.putInt("screenId", 20109);
						startScreenWithBundle(WorldMarketScreen.class, worldBundle);
	            	}	
			  }
			break;
		case 6:
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			startScreenWithBundle(BondScreen.class, bondBundle);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the popup menu and the search key stock search; the key still goes on to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopupMenu();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH)
			startScreen(SearchStockScreen.class);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStatusChanged(int status) {

	}

	@Override
	public void showPopupMenu() {
		// Height is two item rows scaled by screen density, truncated by the cast, plus one. For
		// example, item height 40 at density 1.5 gives (int)120.0 + 1 = 121.
		int l = (int) (2 * AppState.menuItemHeight * AppState.density) + 1;
		// Uses the adapter built in initScreen, so calling this before initScreen would pass the
		// null initial value.
		openPopupMenu(AppState.popupAnchor, l, menuAdapter);
		super.showPopupMenu();
	}

	@Override
	public void handleData(NetworkResponse packet) {

	}

	@Override
	public void refreshScreen() {

	}

	@Override
	public void onScreenResume() {
	}

	@Override
	public void onScreenPause() {
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleException(Exception exception) {

	}
}
