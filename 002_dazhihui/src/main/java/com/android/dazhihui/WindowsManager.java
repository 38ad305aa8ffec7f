package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;

import java.util.Vector;

/**
 * Base of every screen. It keeps the screen stack (AppState.screenStack) and the screen in front
 * (topScreen), hands requests to the request loop that RefreshTimer holds and takes its answers
 * and failures back through onResponse and onError. Each hook has one method here; the other
 * names the screens give the same hook lead on to it one after the other, so a screen overrides
 * whichever name it uses.
 */
public class WindowsManager extends Activity {
	/** The screen in front, set when a screen resumes. */
	public static WindowsManager topScreen;
	/** Screen number sent with each request; screens set their own. */
	public int screenId;
	public int screenType;
	public int requestCode;
	public int requestId;
	public int functionId;
	public int requestType;
	public int orientation;
	public int orientationMode;
	public int layoutMode;
	public int mid;
	public int sid;
	/** The list dialog a screen shows and which list it holds; a pick goes to onListItemClick. */
	public Dialog listDialog;
	public int listMode;
	/** True while a request sent with the wait flag is out. */
	public boolean busy;
	/** The state the Activity was created with, or null. */
	public Bundle savedState;
	/** Sent again by onRefreshList() every AppState.refreshSeconds. */
	public NetworkRequest autoRequest;
	public GestureDetector gestureDetector;
	public PopupWindow menuPopup;
	/** Set by RefreshHandler on the first tick; onTimeout() follows timeoutSeconds after it. */
	public long lastActiveTime;
	public int timeoutSeconds = AppState.timeoutSeconds;
	/** The screen a screen opened from here leads back to. */
	public int returnScreenId;
	private boolean paused;
	private View rootView;

	public static WindowsManager getInstance() {
		return topScreen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		AppState.screenStack.addElement(this);
		gestureDetector = new GestureDetector(this, new ScreenGestureListener(this));
		computeContentRect();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		topScreen = this;
		RefreshTimer.getInstance().setScreen(this);
		onScreenResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		onScreenPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.screenStack.removeElement(this);
		if (topScreen == this)
			topScreen = null;
		destroyScreen();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		onCreateMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onMenuItemSelected(item.getItemId());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dialog 0 asks whether to quit (the back key on the home screen).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new AlertDialog.Builder(this).setTitle("退出").setMessage("确定要退出吗？")
					.setPositiveButton("确定", new LogoutDialogListener(this)).setNegativeButton("取消", null).create();
		}
		return super.onCreateDialog(id);
	}

	/** Shows the messages one after the other (PublicMessWarnActivity). */
	public void showMessageList(int type, Vector messages) {
		AppState.messageList = messages;
		Intent intent = new Intent(this, PublicMessWarnActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/** Starts the tick of the refresh timer unless it runs. */
	public void startRefreshTimer() {
		if (!RefreshTimer.getInstance().running)
			RefreshTimer.getInstance().start2();
	}

	public int getScreenId() {
		return screenId;
	}

	public boolean isPaused() {
		return paused;
	}

	// ---- navigation ----

	public static void openScreen(Context context, Class<?> screen) {
		openScreen(context, screen, null);
	}

	public static void openScreen(Context context, Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(context, screen);
		if (bundle != null)
			intent.putExtras(bundle);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launchScreen(Context context, Class<?> screen, Bundle bundle) {
		openScreen(context, screen, bundle);
	}

	public static void setParentManager(WindowsManager parent) {
		topScreen = parent;
	}

	public void startScreen(Class<?> screen) {
		openScreen(this, screen, null);
	}

	public void startScreen(Class<?> screen, Bundle bundle) {
		openScreen(this, screen, bundle);
	}

	public void openScreen(Class<?> screen) { startScreen(screen, null); }
	public void openScreen(Class<?> screen, Bundle bundle) { startScreen(screen, bundle); }
	public void startWindow(Class<?> screen) { startScreen(screen, null); }
	public void startWindow(Class<?> screen, Bundle bundle) { startScreen(screen, bundle); }
	public void openWindow(Class<?> screen, Bundle bundle) { startScreen(screen, bundle); }
	public void startScreenWithBundle(Class<?> screen, Bundle bundle) { startScreen(screen, bundle); }
	public void startScreenWithExtras(Class<?> screen, Bundle bundle) { startScreen(screen, bundle); }

	/**
	 * Brings the screen to the front, or starts it when none runs; this one stays.
	 */
	public void changeTo(Class<?> screen) {
		changeTo(screen, null);
	}

	public void changeTo(Class<?> screen, Bundle bundle) {
		Intent intent = new Intent(this, screen);
		if (bundle != null)
			intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Closes every open screen whose screenId is not keepId, this one included.
	 */
	public void closeScreen(int keepId) {
		Vector screens = (Vector) AppState.screenStack.clone();
		for (int i = 0; i < screens.size(); i++) {
			WindowsManager screen = (WindowsManager) screens.elementAt(i);
			if (screen.screenId != keepId)
				screen.finish();
		}
	}

	public void prepareLeave(int keepId) { closeScreen(keepId); }
	public void prepareSwitch(int keepId) { closeScreen(keepId); }
	public void setReturnCode(int keepId) { closeScreen(keepId); }
	public void closeWindow(int keepId) { closeScreen(keepId); }
	public void finishWindow(int keepId) { closeScreen(keepId); }

	/** Notes the screen that the one started next leads back to. */
	public void markScreenSwitch(int screenId) {
		returnScreenId = screenId;
	}

	public void goBack() {
		finish();
	}

	/** Back to the home screen (screenId 1000): every other screen closes. */
	public void goHome() {
		closeScreen(1000);
	}

	public void goBack(int keepId) {
		closeScreen(keepId);
	}

	/**
	 * Closes every screen; the timer ticks on with no screen, for the warning service, and the
	 * caller decides whether the request loop runs.
	 */
	public void quitApp() {
		closeScreen(Integer.MIN_VALUE);
		RefreshTimer.getInstance().setScreen(null);
	}

	public void waitFor(int millis) {
		AppState.openDelay = millis;
	}

	// ---- network ----

	public void sendRequest(NetworkRequest request) {
		sendRequest(request, false);
	}

	/**
	 * Queues the request on the loop; with wait set the screen counts as busy until the next
	 * answer or failure it gets.
	 */
	public void sendRequest(NetworkRequest request, boolean wait) {
		busy = wait;
		RefreshTimer.getInstance().getHolder().send(request, wait);
	}

	/** The number comes back as the response's tag. */
	public void sendRequest(NetworkRequest request, int tag) {
		request.setTag(tag);
		sendRequest(request, false);
	}

	/**
	 * Own stocks: sends the list to the server (request 2912) with the action for it; the screens
	 * read the reply of 2912 by the same action number.
	 */
	public void saveStockList(int action, Vector<String> codes) {
		RequestPacket packet = new RequestPacket(2912);
		packet.writeByte(action);
		packet.writeString(AppState.userId);
		packet.writeCodes(codes);
		sendRequest(new NetworkRequest(packet, screenId), false);
	}

	public void registerStocks(int action, Vector<String> codes) { saveStockList(action, codes); }
	public void uploadSelfStocks(int action, Vector<String> codes) { saveStockList(action, codes); }
	public void syncSelfStocks(int action) { saveStockList(action, AppState.freeStocks); }
	public void startSynchro(int action) { syncSelfStocks(action); }

	public void sendSyncRequest() { syncSelfStocks(1); }

	/** After a login, when the user asked for it (SYNCHRO_AUTO). */
	public void autoSync() { syncSelfStocks(2); }

	public void setAutoRequest(NetworkRequest request) {
		autoRequest = request;
	}

	public void removeRequest(NetworkRequest request) {
		if (autoRequest == request)
			autoRequest = null;
	}

	public void cancelRequest(NetworkRequest request) { removeRequest(request); }

	// ---- layout ----

	public void setRootLayout(View view) {
		rootView = view;
	}

	public void setParentView(View view) { setRootLayout(view); }
	public void setupRootView(View view) { setRootLayout(view); }
	public void setRootView(View view) { setRootLayout(view); }
	public void setMainLayout(View view) { setRootLayout(view); }
	public void initMenu(View view) { setRootLayout(view); }
	public void initMenuLayout(View view) { setRootLayout(view); }

	/** The view popups are shown over: the root layout, else the window's. */
	public View getParentView() {
		return rootView != null ? rootView : getWindow().getDecorView();
	}

	public View getAnchorView() {
		return getParentView();
	}

	public View inflateView(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}

	public View inflateLayout(int layoutId) {
		return inflateView(layoutId);
	}

	public void inflateMenu(int menuId, Menu menu) {
		new MenuInflater(this).inflate(menuId, menu);
	}

	public void loadMenu(int menuId, Menu menu) {
		inflateMenu(menuId, menu);
	}

	// ---- popup menu grid ----

	/**
	 * Shows the adapter's icons as a four-column grid at the bottom of the screen; a pick goes to
	 * onMenuItemSelected through selectMenuItem.
	 */
	public void showPopupWindow(int width, int height, GridIconAdapter adapter) {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			return;
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new PopupItemClickListener(this));
		grid.setOnKeyListener(new MenuKeyDismissListener(this));
		grid.setFocusableInTouchMode(true);
		menuPopup = new PopupWindow(grid, width, height);
		menuPopup.setFocusable(true);
		menuPopup.showAtLocation(getParentView(), Gravity.BOTTOM, 0, 0);
	}

	public void showMenu(int width, int height, GridIconAdapter adapter) { showPopupWindow(width, height, adapter); }
	public void createMenu(int width, int height, GridIconAdapter adapter) { showPopupWindow(width, height, adapter); }
	public void showPopupMenu(int width, int height, GridIconAdapter adapter) { showPopupWindow(width, height, adapter); }
	public void showMenuWindow(int width, int height, GridIconAdapter adapter) { showPopupWindow(width, height, adapter); }
	public void layoutWindow(int width, int height, GridIconAdapter adapter) { showPopupWindow(width, height, adapter); }
	public void setMenuPopup(int width, int height, GridIconAdapter adapter) { showPopupWindow(width, height, adapter); }

	public void showMenuGrid(View anchor, int height, GridIconAdapter adapter) {
		showPopupWindow(AppState.screenWidth, height, adapter);
	}

	public void openPopupMenu(View anchor, int height, GridIconAdapter adapter) { showMenuGrid(anchor, height, adapter); }
	public void bindAdapter(View anchor, int height, GridIconAdapter adapter) { showMenuGrid(anchor, height, adapter); }

	public void setMenuRowCount(int rows) {
	}

	public void selectMenuItem(int position) {
		onMenuItemSelected(position);
	}

	// ---- hooks; the names after the first of each group lead on to the next ----

	/** Response: an answer to a request of this screen. */
	public void onResponse(NetworkResponse response) { handleResponse(response); }
	public void handleResponse(NetworkResponse response) { onReply(response); }
	public void onReply(NetworkResponse response) { onRequestResult(response); }
	public void onRequestResult(NetworkResponse response) { onPacketReceived(response); }
	public void onPacketReceived(NetworkResponse response) { handleTradeResponse(response); }
	public void handleTradeResponse(NetworkResponse response) { httpCompleted(response); }
	public void httpCompleted(NetworkResponse response) { handleData(response); }
	public void handleData(NetworkResponse response) { }

	/** Error: a request of this screen failed. */
	public void onError(Exception error) { onRequestError(error); }
	public void onRequestError(Exception error) { onException(error); }
	public void onException(Exception error) { onNetworkError(error); }
	public void onNetworkError(Exception error) { onNetError(error); }
	public void onNetError(Exception error) { onNetException(error); }
	public void onNetException(Exception error) { onConnectError(error); }
	public void onConnectError(Exception error) { handleException(error); }
	public void handleException(Exception error) { onFailure(error); }
	public void onFailure(Exception error) { }

	/** Init: builds the screen, from onCreate. */
	public void initView() { initScreen(); }
	public void initScreen() { onCreate(); }
	public void onCreate() { onInit(); }
	public void onInit() { initContent(); }
	public void initContent() { init(); }
	public void init() { initLayout(); }
	public void initLayout() { setupViews(); }
	public void setupViews() { }

	/** Menu: fills the options menu. */
	public void onCreateMenu(Menu menu) { createMenu(menu); }
	public void createMenu(Menu menu) { buildMenu(menu); }
	public void buildMenu(Menu menu) { createOptionsMenu(menu); }
	public void createOptionsMenu(Menu menu) { prepareMenu(menu); }
	public void prepareMenu(Menu menu) { fillMenu(menu); }
	public void fillMenu(Menu menu) { inflateMenu(menu); }
	public void inflateMenu(Menu menu) { onMenuCreated(menu); }
	public void onMenuCreated(Menu menu) { onPrepareMenu(menu); }
	public void onPrepareMenu(Menu menu) { }

	/** Menu item: an options menu item or a popup grid entry was picked. */
	public void onMenuItemSelected(int id) { onMenuItem(id); }
	public void onMenuItem(int id) { onOptionsItemSelected(id); }
	public void onOptionsItemSelected(int id) { handleMenuItem(id); }
	public void handleMenuItem(int id) { onMenuItemClick(id); }
	public void onMenuItemClick(int id) { onOptionSelected(id); }
	public void onOptionSelected(int id) { onPopupItemClick(id); }
	public void onPopupItemClick(int id) { onCommand(id); }
	public void onCommand(int id) { handleAction(id); }
	public void handleAction(int id) { onItemSelected(id); }
	public void onItemSelected(int id) { }

	/** Menu key: shows the screen's popup menu. */
	public void showMenu() { showPopMenu(); }
	public void showPopMenu() { showMenuDialog(); }
	public void showMenuDialog() { refresh(); }
	public void refresh() { refreshData(); }
	public void refreshData() { showPopupMenu(); }
	public void showPopupMenu() { }

	/** Pause: the screen went to the background. */
	public void onScreenPause() { pauseScreen(); }
	public void pauseScreen() { onWindowPause(); }
	public void onWindowPause() { onPauseView(); }
	public void onPauseView() { suspendView(); }
	public void suspendView() { pauseList(); }
	public void pauseList() { stopView(); }
	public void stopView() { onScreenHide(); }
	public void onScreenHide() { onPauseHook(); }
	public void onPauseHook() { onPauseData(); }
	public void onPauseData() { onSuspend(); }
	public void onSuspend() { onWindowHide(); }
	public void onWindowHide() { stopScreen(); }
	public void stopScreen() { onLeave(); }
	public void onLeave() { pauseAdv(); }
	public void pauseAdv() { }

	/** Resume: the screen came to the front. */
	public void onScreenResume() { resumeScreen(); }
	public void resumeScreen() { onWindowResume(); }
	public void onWindowResume() { onResumeView(); }
	public void onResumeView() { resumeView(); }
	public void resumeView() { resumeList(); }
	public void resumeList() { startView(); }
	public void startView() { onScreenShow(); }
	public void onScreenShow() { onResumeData(); }
	public void onResumeData() { onScreenStart(); }
	public void onScreenStart() { refreshOnShow(); }
	public void refreshOnShow() { }

	/** Destroy: the screen is closed. */
	public void destroyScreen() { releaseResources(); }
	public void releaseResources() { onScreenDestroy(); }
	public void onScreenDestroy() { release(); }
	public void release() { releaseData(); }
	public void releaseData() { cleanUp(); }
	public void cleanUp() { onRelease(); }
	public void onRelease() { closeScreen(); }
	public void closeScreen() { }

	/** Tick: every RefreshTimer tick (100 ms) while the screen is in front; also repaints. */
	public void onUpdate() { onTick(); refreshView(); }
	public void onTick() { updateScreen(); }
	public void updateScreen() { }
	public void onPeriodicRefresh() { }
	public void checkPending() { }
	public void onIdle() { }
	public void onTimeout() { }

	/** Start-up steps of the start screen: measure the screen, size the areas, make the bitmaps. */
	public void updateScreenMetrics() { }
	public void initRects() { }
	public void initBitmaps() { }
	public void updateProgress(int progress) { }

	/** Paint: redraws what the screen shows. */
	public void refreshView() { onRefresh(); }
	public void onRefresh() { refreshScreen(); }
	public void refreshScreen() { updateData(); }
	public void updateData() { updateViews(); }
	public void updateViews() { }

	/** Refresh: every AppState.refreshSeconds the screen's automatic request goes again. */
	public void onRefreshList() {
		if (autoRequest != null)
			sendRequest(autoRequest, false);
	}

	public void refreshQuote() { }
	public void refreshNews() { }
	public void sendInfo() { }
	/**
	 * Trade heartbeat (RefreshTimer, every 20 s while the trade login is kept): a query of the
	 * login's shareholder accounts (11154) with the login's fields keeps its session on the trade
	 * server; the answer comes tagged -1369, which the trade screens pass over.
	 */
	public void sendHeartbeat() {
		TradeRequest request = TradeSession.createRequest("11154");
		sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(request.encode()) }, 21000, screenId), -1369);
	}

	/**
	 * A trade answer (the heartbeat's too) that says the login has ended on the server: the login
	 * is forgotten and the prompt (WarnActivity TYPE_LOGIN_EXPIRED) leads to a new one. True when
	 * the answer is such; the screen does not get it then.
	 */
	public boolean tradeLoginEnded(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (!TradeSession.isLoggedIn() || packets == null || !TradeRequest.parse(packets[0].getData()).isLoginEnded())
			return false;
		TradeSession.logout();
		WarnActivity.setCaller(this);
		startActivity(new Intent(this, WarnActivity.class).putExtra("type", WarnActivity.TYPE_LOGIN_EXPIRED));
		return true;
	}

	public void requestAccountInfo() { }

	/** Paging: the table asked for the previous or next page. */
	public boolean turnPage() { return handlePaging(); }
	public boolean handlePaging() { return navigatePage(); }
	public boolean navigatePage() { return handleBack(); }
	public boolean handleBack() { return false; }

	/** Row: the selected table row was opened. */
	public void showDetail() { openMinuteScreen(); }
	public void openMinuteScreen() { onRowOpen(); }
	public void onRowOpen() { onTableItemClick(); }
	public void onTableItemClick() { }

	/** List dialog: a row of the list shown in listMode was picked. */
	public void onListItemClick(int mode, int position) { }

	/** Table: a column header was tapped; the table asked for the page before (2) or after (3). */
	public void onHeaderClick(int column) { onSortColumn(column); }
	public void onSortColumn(int column) { }
	public void onPageRequest(int which) { }

	/**
	 * Layout: the screen sizes its areas (the table's rect; onCreate asks before initView) and
	 * places its views again.
	 */
	public void computeContentRect() { computeLayout(); }
	public void computeLayout() { }
	public void updateScreenSize() { }
	public void rebuildLayout() { relayout(); }
	public void relayout() { }
	public void onOrientationChange(int orientation) { }

	/** Bars and tabs: an icon of the task bar or bottom bar; a sub tab; the display mode. */
	public void onTaskBarClick(int id) { }
	public void onBottomButtonClick(int screenId) { }
	public void onSubTabSelected(int index) { }
	public void onDisplayModeChange(int mode) { }

	/** Markets: open the market screen of the given number (the title bar's market menu). */
	public void openMarket(int index) { openScreen(index); }
	public void openScreen(int index) { }

	/** Reload: fetch the screen's data again. */
	public void reload() { }

	/** Gallery bar and news pages: an item of the bar was picked; the font size or a tab. */
	public void onGalleryItemClick(int index) { }
	public void onSizeChanged(int size) { }
	public void onTabSelected(int tab) { }
	public void onIdle(int slot) { }
	public void onLoadFinished() { }
	public boolean shouldShowMenu() { return true; }

	/** Own stocks: the list changed (the number says how). */
	public void onSelfStockChanged(int change) { }

	/** Scroll: a fling up or down. */
	public void onScrollUp() { }
	public void onScrollDown() { }

	/** Touch: a finger went down on the screen. */
	public void onSingleTap(MotionEvent event) { handleTouch(event); }
	public void handleTouch(MotionEvent event) { onTouchDown(event); }
	public void onTouchDown(MotionEvent event) { handleMotion(event); }
	public void handleMotion(MotionEvent event) { dispatchTouch(event); }
	public void dispatchTouch(MotionEvent event) { handleTouchDown(event); }
	public void handleTouchDown(MotionEvent event) { onTouch(event); }
	public void onTouch(MotionEvent event) { }

	/** Status: a state change reported by the screen's controls. */
	public void onStatusChanged(int status) { onStateChanged(status); }
	public void onStateChanged(int status) { onDialogAction(status); }
	public void onDialogAction(int status) { onProgressUpdate(status); }
	public void onProgressUpdate(int status) { onTabChanged(status); }
	public void onTabChanged(int status) { }

	/** Ad page: the ad banner moved to another page. */
	public void onPageChanged(int page) { onAdStateChanged(page); }
	public void onAdStateChanged(int page) { }

	/** Event: a title bar control was used (TitleView gives the action's number). */
	public void onTitleAction(int action) { onEvent(action); }
	public void onEvent(int action) { }

	/** After the title bar's refresh button did its work. */
	public void afterRefresh() { }

	/** A page of the screen's pager came to rest. */
	public void onPageIdle(int page) { }

	/** The screen's tab (of a chart screen's bottom bar) is to change. */
	public void switchTab(int tab) { }
}
