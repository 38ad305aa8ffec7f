package com.ixdelor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.download.KeyPadHelper;
import com.ixdelor.download.MainHomeHelper;
import com.ixdelor.download.PushSettings;
import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.specialwidget.WheelView;
import com.ixdelor.ui.views.AppIconAdapter;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.MainPageManager;
import com.ixdelor.ui.views.SlidingMenu;
import com.ixdelor.voice.IxdeLorVoiceActivity;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.utils.AppAntiService;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.NotificationUtils;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class BOCMainHome extends BaseViewCopy implements View.OnClickListener {
	public static BCMHomeView homeView = null;
	
	public static MainPageManager appConfig = null;
	
	public LinearLayout contentLayout;
	public Button reloadButton;
	public Button serviceButton;
	public Button messageLoginButton;
	public Button loginButton;
	public Button registerButton;
	public CheckBox rememberCheckBox;
	public EditText phoneEdit;
	public EditText aliasEdit;
    
	public EditText extraEdit;
	public EditText passwordEdit;

	public TextView editionText;
	public TextView titleText;
	public LinearLayout imeCloseLayout;

	public boolean enabled = true;

	public Dialog editionDialog = null;
	
	WheelView editionWheel = null;
	int selectedIndex = 0;
	int pendingIndex = 0;
	int menuState = -1;

	public static BOCMainHome homeInstance;
	protected String goodBusinessMenuUrl = "/ebank_s/getGoodBusinessMenu";

	public Handler homeHandler = new MainHomeHandler(this);
	public SlidingMenu slidingMenu;
	View leftMenuView;
	public View rightMenuView;

	private View centerView;
	View guideView;
	public String userId;

	private void loadServerPage() {
		String forgetPinUrl = Utils.SERVER_URI + AppConfig2.retrievePath;
		AppContext.getInstance().updateManager
				.fetchPageWithBody(BOCMainHome.this, forgetPinUrl, "");
	}

	private void runFgTask(int what, String baseUrl) {
		HomeRequestTask hrt = new HomeRequestTask(this, what, baseUrl);
		AppContext.getInstance().waitDialog.addFgTask(this, null, 0, 0, 0, hrt);
	}

	/**
	 * Builds the login credential fragment. The password is passed through applyConfusion, then
	 * encrypted with the task's session, then URI-escaped. When CONTRACTNO_DB is non-empty, the
	 * alias goes in front with its own leading "&". For example, alias "abc" gives
	 * "&alias=abc&pin=<escaped>", while without a contract number the result starts with "pin=".
	 */
	public final String buildPinParam(WaitDialog.Task task) {
		String userPwd = CommonUtils.applyConfusion(this.passwordEdit.getText()
				.toString());
		String param = "pin="
				+ Utils.escapeURIComponent(KeyPadHelper.encryptWithSession(userPwd,
						task));
		if (!"".equals(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB"))) {
			param = "&alias=" + aliasEdit.getText().toString().trim() + "&" + param;
		}
		return param;
	}

	/**
	 * Copies menu entries for display. Entries with a null id or the id "change_edtion" are
	 * dropped. A null name or url becomes "", and a missing or empty user_id becomes "undefined".
	 * A null or empty input yields an empty list, never null.
	 */
	static ArrayList<Map<String, Object>> filterMenuItems(
			ArrayList<Map<String, Object>> menuItemMap) {
		ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		String name, url;

		if (menuItemMap != null && menuItemMap.size() > 0) {
			int size = menuItemMap.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> item = menuItemMap
						.get(i);
				if ((String) item.get("id") != null
						&& !((String) item.get("id")).equals("change_edtion")) {
					name = (String) item.get("name");
					url = (String) item.get("url");

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", (String) item.get("id"));
					if (name == null) {
						name = "";
					}
					map.put("name", name);
					if (url == null) {
						url = "";
					}
					map.put("url", url);

					String user_id = null;
					// A user_id that is not a String fails the cast here, is caught, and ends up
					// as "undefined".
					try {
						user_id = (String) item.get("user_id");
					} catch (Exception e) {

					}
					if (user_id == null || user_id.equals("")) {
						map.put("user_id", "undefined");
					} else {
						map.put("user_id", user_id);
					}

					resultList.add(map);
				}
			}
			return resultList;
		}
		return resultList;
	}
	ProgressDialog loadingDialog = null;

	/**
	 * Runs a pending transaction code saved in push settings. The value is cleared right after the
	 * page is loaded, so each stored code is opened only once.
	 */
	public final void openPendingTranCode() {
		// 获取tranCode
		PushSettings settings = PushSettings.getInstance(this);
		String tranCode = settings.getValue("GOTRANCODE");
		if (!"".equals(tranCode)) {
			AppContext.getInstance().updateManager.fetchPageWithBody(this, tranCode, "");
			settings.putValue("GOTRANCODE", "");
		}
	}

	public final void showErrorDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg)
				.setPositiveButton("确定", new HomeDialogOkListener(this)).show();
	}

	/**
	 * Non-channel builds get message 1002 and open nothing. A null url is ignored. The edition id
	 * opens the edition screen and sends message 1 after 500 ms.
	 */
	public final void openMenuItem(String id, String url) {
		if (!LPToastUtil.isBuildChannel) {
			homeHandler.sendEmptyMessage(1002); // 判断是否是渠道包
		} else if (url != null) {
			Utils.printOutToConsole(id + url);
			if (id != null && id.equalsIgnoreCase("change_edtion")) {
				startActivity(new Intent(this, BCMEditionChange.class));
				homeHandler.sendEmptyMessageDelayed(1, 500L);
			} else {
				AppContext.getInstance().updateManager.fetchPageWithBody(this, url, "");
			}
		}
	}

	/**
	 * With showLoading true, a loading dialog is shown and msg and what are unused. Otherwise a
	 * non-cancelable alert offers retry, which receives what, or exit.
	 */
	public final void showErrorDialog(boolean showLoading, String msg,
			final int what) {
		if (showLoading) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setTitle("温馨提示");
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setProgress(R.drawable.loading_img02);
			loadingDialog.setButton("确定", new LoadingDialogDismissListener(this));
			loadingDialog.show();
		} else {
			new AlertDialog.Builder(baseView).setTitle("温馨提示").setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("重试", new HomeActionDialogListener(this, what))
					.setNegativeButton("退出", new HomeRetryExitListener(this))
					.show();
		}
	}

	BaseView baseView = this;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String error = null;
		switch (id) {

		case R.id.home_layout:
			new HideKeyboardThread(this).start();
			break;

		case R.id.img_title_left_menu:
			slidingMenu.showLeftMenu();
			break;

		case R.id.ime_close:
			Utils.immUtils.setOnCloseImmListener(this, new ImmCloseListener(this));
			break;

		case R.id.LianXiRen:
			// 通讯录
			setPhoneLPTextField(this.phoneEdit);
			this.getPeopleConnects(this);
			break;
		case R.id.message_login_userconfirm:
			if (!LPToastUtil.isBuildChannel) {
				this.homeHandler.sendEmptyMessage(1002); // 判断是否是渠道包
				break;
			}
			String loginUrl = appConfig.loginUrl;
			
			// Checks run in a fixed order and only the first failure is reported. The alias is
			// required only when CONTRACTNO_DB is non-empty, then the password must be non-empty,
			// then at least 6 characters long.
			String password = this.passwordEdit.getText().toString();
			String alias=aliasEdit.getText().toString();
			String contractNo = PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB");
			
			if (!"".equals(contractNo)
					&& (alias == null || "".equals(alias))) {
				
				error = aliasEdit.getHint()
						.toString()
						+ this.getString(R.string.open_not_null);	
			}
			if (error == null) {
				if (password == null || "".equalsIgnoreCase(password)) {
					error = passwordEdit.getHint().toString()
							+ getString(R.string.open_not_null);
					
				} else {
					if (password.length() < 6) {
						error = getString(R.string.pinpad_error_pwdlenerror);
					}
				}
			}
			
			if (error == null && loginUrl != null) {
				// What 0 is the login request; the register branch below uses 1.
				runFgTask(0, loginUrl);
			} else {
				AppContext.getInstance().showErrorDialog(this, error);
			}
			break;
		case R.id.message_login:
			loadServerPage();
			break;
		case R.id.message_register:
			String registUrl = appConfig.registUrl;
			if (!LPToastUtil.isBuildChannel) {
				homeHandler.sendEmptyMessage(1002); // 判断是否是渠道包
			} else {
				runFgTask(1, registUrl);
			}
			break;
		case R.id.message_forget_userpwd:
			loadServerPage();
			break;
		case R.id.lxkf:
			String serviceUrl = Utils.SERVER_URI + AppConfig2.customerServicePath;
			AppContext.getInstance().updateManager.fetchPageWithBody(BOCMainHome.this, serviceUrl,
					 "");
			break;
		default:
			break;
		}
	}

	public final void openVoiceAssistant() {
		startActivity(new Intent(this, IxdeLorVoiceActivity.class));
	}

	/**
	 * 显示更新消息对话框
	 */
	public final void showUpdateDialog() {
		String checkInfo = "";
		// An empty or missing checkInfo falls back to the default text. Otherwise a blank line and
		// the update prompt are appended.
		if (appConfig.checkInfo == null || appConfig.checkInfo.equals("")) {
			checkInfo = getString(R.string.default_update);
		} else {
			checkInfo = appConfig.checkInfo + "\n\n"
					+ getString(R.string.update_now);
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.note))
				.setMessage(checkInfo)
				.setPositiveButton(getString(R.string.positive_btn),
						new NoOpDialogListener(this))
				.setNegativeButton(getString(R.string.negative_btn),
						new HomeUpdateExitListener(this)).show();
	}

	/**
	 * 构建版本选择对话框并绑定滚轮与按钮监听
	 */
	void setupEditionDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_select_popup, null);
		// The wheel and dialog are built only once and reused on later calls. The wheel lists
		// appConfig.certificateNames, so that must be set first.
		if (editionWheel == null || editionDialog == null) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.wheelParent);
			editionWheel = new WheelView(this);
			editionWheel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			editionWheel.setAdapter(new ArrayWheelAdapter2<>(appConfig.certificateNames, (byte) 0));
			layout.addView(editionWheel);
			editionDialog = new Dialog(this, R.style.popupAnimation);
			editionDialog.setContentView(view);
			editionDialog.setCancelable(false);
			Window window = editionDialog.getWindow();
			window.setWindowAnimations(R.style.popupAnimation);
			window.setGravity(87);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		editionWheel.addScrollingListener(new WheelScrollListener(this));
		((Button) view.findViewById(R.id.confirm)).setOnClickListener(new WheelConfirmClickListener(this));
		((Button) view.findViewById(R.id.cancel)).setOnClickListener(new HomeTabClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeInstance = this;
		setContentView(R.layout.main_home_view);
		// appConfig must be taken from the router before certificateNames is read below and before
		// any click handler uses loginUrl or registUrl.
		appConfig = AppContext.getInstance().updateManager.mainView;
		slidingMenu = (SlidingMenu) this.findViewById(R.id.sliding_menu);
		leftMenuView = LayoutInflater.from(this).inflate(
				R.layout.mbank_left_menu, null);
		rightMenuView = LayoutInflater.from(this).inflate(
				R.layout.mbank_right_menu, null);
		centerView = LayoutInflater.from(this).inflate(R.layout.main_page, null);
		guideView = centerView.findViewById(R.id.home_layout);
		LinearLayout home_contentContainer = (LinearLayout) centerView.findViewById(R.id.contentContainer);
		homeView = new BCMHomeView(this);
		home_contentContainer.addView(homeView);

		leftMenuView.setVisibility(View.INVISIBLE);
		rightMenuView.setVisibility(View.INVISIBLE);
		slidingMenu.setupViews(leftMenuView, centerView, rightMenuView);
		LinearLayout bottomBar = (LinearLayout) findViewById(R.id.homeBottom);
		CommonUtils.setFullWidthLayout(bottomBar);
		TextView textView=(TextView)findViewById(R.id.BottomTextView) ;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Utils.getScaledValueY(CommonUtils.bottomBarHeight));
		textView.setLayoutParams(layoutParams);
		loginButton = (Button) findViewById(R.id.message_login_userconfirm);
		registerButton = (Button) findViewById(R.id.message_register);
		imeCloseLayout = (LinearLayout) findViewById(R.id.ime_close);
		editionText = (TextView) findViewById(R.id.iv_edition_info);
		titleText = (TextView) findViewById(R.id.iv_title_text);
		// The edition label is filled only when there is at least one name. selectedIndex starts
		// at 0.
		if (appConfig.certificateNames != null
				&& appConfig.certificateNames.length > 0) {
			editionText.setText(appConfig.certificateNames[selectedIndex]);
		}
		
		extraEdit = (EditText) findViewById(R.id.EditText2);
		phoneEdit= (EditText) findViewById(R.id.contala) ;
		passwordEdit = (EditText) findViewById(R.id.message_login_input_pwd_text);
		aliasEdit = (EditText) findViewById(R.id.message_login_input_user_name_text);
				
		contentLayout = (LinearLayout) findViewById(R.id.message_content_layout);
		reloadButton = (Button) findViewById(R.id.message_forget_userpwd);
		serviceButton = (Button) findViewById(R.id.lxkf);
		messageLoginButton = (Button) findViewById(R.id.message_login);
		rememberCheckBox = (CheckBox) findViewById(R.id.rememberme);
		rememberCheckBox.setOnCheckedChangeListener(new HomeCheckedChangeListener(
				this));
		// The service list and MainHomeInitRunnable are posted to the main thread's queue, so they
		// run after onCreate returns and the layout exists.
		postInit();
		// 增加事件监听
		imeCloseLayout.setOnClickListener(this);
		guideView.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		serviceButton.setOnClickListener(this);
		messageLoginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		ImageView leftmenu= (ImageView)findViewById(R.id.img_title_left_menu) ;
		leftmenu.setOnClickListener(this);
		((ImageView) findViewById(R.id.LianXiRen)).setOnClickListener(this);
		// An empty "type" entry means the first visit. In that case "first" is saved and the guide
		// overlay is shown; on later visits the guide is hidden.
		String visitType = PackageManagerAndroid.ANDROIDDB.get("type");// 判断是否第一次进入主页面
		

		if (!visitType.equals("") && visitType != null) {
			if (visitType != null && !visitType.equals("") && visitType.equals("first")) {
				guideView.setVisibility(View.GONE);
			}
		} else {
			PackageManagerAndroid.ANDROIDDB.save("type", "first");
			guideView.setBackgroundResource(R.drawable.mbank_title_back);
			guideView.setVisibility(View.VISIBLE);
		}
		MainHomeHelper.getInstance();
		MainHomeHelper.refreshHomeViews(this);
		Handler handler = new Handler();
		MainHomeInitRunnable runnable = new MainHomeInitRunnable(this);
		handler.post(runnable);
		System.gc();
		System.gc();
		scheduleDelayedTask();
		
		new EventHandler().eventHandler=new MainMessageHandler(this);
		AppConfig2.currentActivity=this;
		pushMessageIfNeeded();
		
	}
	
	/**
	 * One-shot task run about 1000 ms later on a Timer thread, not on the main thread.
	 */
	public final void scheduleDelayedTask() {
		RefreshTimerTask rt = new RefreshTimerTask(this);
		Timer ckKeypadTimer = new Timer();
		ckKeypadTimer.schedule(rt, 1000);
	}

	/**
	 * After 2000 ms a first back press no longer counts toward exit.
	 */
	final void clearExitPending() {
		exitPending = false;
	}

	final void clearExitCancelled() {
		exitCancelled = false;
	}

	public final void postInit() {
		Handler handler = new Handler();
		ServiceListPopulator serviceListPopulatorr = new ServiceListPopulator(
				this);
		handler.post(serviceListPopulatorr);
	}

	boolean exitPending = false;
	boolean exitCancelled = false;

	@Override
	public void onDestroy() {
		// All of this app's notifications are removed when the home screen is destroyed.
		NotificationUtils.getInstance(this).mNM.cancelAll();
		super.onDestroy();
	}

	/**
	 * 程序运行的时候点击back键退出的时间
	 */
	private long time = 0;
	Timer mTimer = new Timer();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDo = false;
		// 点击返回键触发的事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open side menu (0 or 1) takes the back press and is reset instead of counting
			// toward exit.
			if (menuState >= 0) {
				resetMenuState();
			} else {
				// The first press only arms exit and starts a 2000 ms timer on mTimer. A second
				// press within 2000 ms of the first stops AppAntiService, clears notifications and
				// kills the process.
				HomeRefreshTimerTask rt = new HomeRefreshTimerTask(this);
				if (!exitPending) {
					exitPending = true;
					Toast.makeText(this, "再按一次退出交通银行手机银行",
							Toast.LENGTH_SHORT).show();
					time = System.currentTimeMillis();
					if (!exitCancelled) {
						mTimer.schedule(rt, 2000);
					}
				} else {
					long now = System.currentTimeMillis();
					if ((now - time) < 2000) {
						Intent intent = new Intent();
						intent.setClass(this, AppAntiService.class);
						stopService(intent);
						NotificationUtils.getInstance(this).mNM.cancelAll();
						System.exit(0);
					} else {
						Toast.makeText(this, "再按一次退出交通银行手机银行",
								Toast.LENGTH_SHORT).show();
						exitPending = false;
						exitCancelled = false;
					}
				}
			}
		} else {
			isDo = super.onKeyDown(keyCode, event);
		}
		return isDo;
	}

	/**
	 * 重置左右菜单状态
	 */
	public final void resetMenuState() {
		if (menuState == 0) {
			slidingMenu.showLeftMenu();
		} else if (menuState == 1) {
			slidingMenu.showRightMenu();
		}
		// Once logged in, the rows holding the login, edition and phone fields are hidden,
		// together with the login and register buttons.
		if (MainPageManager.isLoggedIn) {
			loginButton.setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
			View vg = (View) passwordEdit.getParent();
			vg.setVisibility(View.GONE);
			vg = (View) editionText.getParent();
			vg.setVisibility(View.GONE);
			vg = (View) extraEdit.getParent();
			vg.setVisibility(View.GONE);
			vg = (View) phoneEdit.getParent();
			vg.setVisibility(View.GONE);
		}
		
		guideView.setVisibility(View.GONE);
		this.passwordEdit.setText("");
	}

	@Override
	protected void onPause() {
		// Resetting both flags makes a back press made before leaving not count toward exit after
		// returning.
		exitPending = false;
		exitCancelled = false;
		if (AppIconAdapter.editMode) {
			homeView.restoreItems();
			BCMHomeView.toggleViews(false);
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Message 1000 is sent only when a contract number is stored. The flag is cleared so the
		// same route result is not handled again on the next restart.
		if (Utils.is531RouteSuccess
				&& !"".equals(PackageManagerAndroid.ANDROIDDB
						.get("CONTRACTNO_DB"))) {
			homeHandler.obtainMessage(1000).sendToTarget();
			Utils.is531RouteSuccess = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		openPendingTranCode();
		AppConfig2.currentActivity=this;
		Utils.printOutToConsole("bocmainHome -----------resume");
		Utils.LogD("BOCMainHome", "=======BOCMainHome====LPToastUtil.isBuildChannel========"+LPToastUtil.isBuildChannel);
		// The pending flag is cleared before the message center loads, so it opens once per
		// request and only on channel builds.
		if(LPToastUtil.isBuildChannel && AppConfig2.pendingMessageCenter)
		{
			NotificationUtils.getInstance(this).mNM.cancel(NotificationUtils.BANK_NOTIFICATIONS);
			AppConfig2.pendingMessageCenter	=	false;
			AppContext.getInstance().updateManager.fetchPageWithBody(this,
					"/app_s/run?id=message_center&tranCode=mb0046",
					"");
		}
		homeView.topBar.refreshImages();
	}
}
