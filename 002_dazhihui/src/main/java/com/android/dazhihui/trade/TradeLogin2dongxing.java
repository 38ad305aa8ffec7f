package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ByteUtil;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class TradeLogin2dongxing extends WindowsManager {
	EditText accountInput;
	EditText passwordInput;
	private EditText verifyCodeInput;
	private EditText entrustNameInput;
	private EditText departInput;
	private Button loginButton;
	private Button deleteButton;
	private TitleView titleView;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private Button thirdButton;
	private TradeDataCleaner localStore;
	private Spinner accountTypeSpinner;
	private byte[] sessionKey;

	public static String account;
	public static String password;
	
	private String[] accountTypeCodes;
	private String[] accountTypeNames;

	public static int sessionTimeout = -1;


	String overrideAccount = null;
	private String pendingAccount = null;
	private String department = "";
	private String departmentName = "";
	private static WindowsManager mainWindow;
	private String[][] accountTypeTable = { { "0", "资金帐户" },
			{ "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" },
			{ "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
	private String[] accountTypeLabels = { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股",
			"深圳B股", "A股特别转让", "B股特别转让" };
	private String[] accountTypeValues = { "0", "1", "3", "5", "2", "4", "9",
			"10" };
	private int selectedTypeIndex;
	private boolean needAccountRefresh = false;
	private boolean needDefaultInfo = false;
	private boolean needNetworkNotice = false;
	ScrollView scrollView;

	private boolean needRetryLogin = false;
	private String departCode = "";
	private String departKey = "";
	private boolean requestPending = false;

/**
 * 发送登录请求
 */	final void sendLoginRequest() {
		String accountText = accountInput.getText().toString();
		String passwordText = passwordInput.getText().toString();
		String verifyCode = verifyCodeInput.getText().toString();
		TradeRequest login = new TradeRequest("11100")
				.put("1205", "13")
				.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("1016", overrideAccount == null ? accountText : overrideAccount)
				.put("1019", overrideAccount != null ? overrideAccount : accountText)
				.put("1005", department == null ? "" : department)
				.put("1030", passwordText)
				.put("1324", verifyCode)
				.put("1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,"
								+ "11149,11917,11909,11913,11907,11165,11927,12075")
				.put("1329", "")
				.put("1330", "1")
				.put("1021", accountTypeCodes[accountTypeSpinner
						.getSelectedItemPosition()]);
		TradePacket pkt = new TradePacket(login.encode());
		TradePacket[] pktArr = new TradePacket[1];
		pktArr[0] = pkt;
		NetworkRequest request = new NetworkRequest(pktArr, 21000, requestCode);
		sendRequest(request, 0);
		requestPending = true;
	}
/**
 * 界面初始化
 */	@Override
	public void initView() {
		
		// 本地数据初始化
		localStore = new TradeDataCleaner(this);
		localStore.close();
		requestCode = 3002;
		// 界面初始化
		Bundle bundle = this.getIntent().getExtras();
		department = bundle.getString("depart");
		departmentName = bundle.getString("depart_hz");
		// 界面框架初始化
		setupTitleBar();
		// 本界面布局初始化
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.table_center);
		RelativeLayout contentLayout = (RelativeLayout) this.inflateView(R.layout.account_login_layout2dongfang);
		layout.addView(contentLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView_table_center);
		entrustNameInput = (EditText) findViewById(R.id.entrust_name);
		departInput = (EditText) findViewById(R.id.accountlogin_depart);
		accountInput = (EditText) findViewById(R.id.accountlogin_sp1);
		accountTypeSpinner = (Spinner) findViewById(R.id.accountlogin_type);
		passwordInput = (EditText) findViewById(R.id.accountlogin_password);
		loginButton = (Button) findViewById(R.id.accountlogin_denglu_button);
		deleteButton = (Button) findViewById(R.id.accountlogin_shanchu_button);
		verifyCodeInput = (EditText) findViewById(R.id.accountlogin_yanzhengma);

		// 帐户类型选择监听器
		accountTypeSpinner
				.setOnItemSelectedListener(new TradeLogin2dongxingExchangeSelectListener(this));

		entrustNameInput.setText(TradeSession.getEntrustName());
		departInput.setText(departmentName);
		departCode = TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
		departKey = TradeDataCleaner.brokerTable[AppState.brokerIndex][1];
		showDefaultAccountTypes();
		requestDepartInfo();

		thirdButton = (Button) findViewById(R.id.accountlogin_button3);
		thirdButton.setFocusable(true);
		thirdButton
				.setOnClickListener(new TradeLogin2dongxingLoginClickListener(
						this));
	}
/**
 * 处理待发的请求和提示（每次刷新）
 */	@Override
	public void checkPending() {
		// 无网络提示
		if (needNetworkNotice) {
			showNetworkMessage(1);
			needNetworkNotice = false;
		}
		if (needAccountRefresh) {
			requestAccountTypes();
			needAccountRefresh = false;
		}
		if (needDefaultInfo) {
			requestAccountInfo();
			needDefaultInfo = false;
		}
		if (needRetryLogin) {
			requestSpecialBoard();
			needRetryLogin = false;
		}
	}
/**
 * 暂停界面
 */	@Override
	public void onScreenPause() {
	}
/**
 * 设置标题
 */	public void setupTitleBar() {
		setContentView(R.layout.framemain_layout);
		titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
		titleView.setTitle("委托登录");
		taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setStyle(14);
		taskBar.setSelectedIndex(5);
		bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
	}

	/** Shows the built-in account types until the server's list arrives, or when it fails. */
	private void showDefaultAccountTypes() {
		accountTypeCodes = accountTypeValues;
		accountTypeNames = accountTypeLabels;
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(
				this,
				android.R.layout.simple_spinner_item,
				accountTypeNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeSpinner.setAdapter(adapter);
	}

/**
 * 请求证券营业部信息
 */	public void requestDepartInfo() {
		TradeRequest depart = new TradeRequest("12010").put("1205", "13").put(
				"1208", "0");
		TradePacket pkt = new TradePacket(depart.encode());
		TradePacket[] pktArr = new TradePacket[1];
		pktArr[0] = pkt;
		NetworkRequest request = new NetworkRequest(pktArr, 21000, requestCode);
		sendRequest(request, 4);
		requestPending = true;
	}
/**
 * 请求帐户类型
 */	public void requestAccountTypes() {
		TradeRequest accountType = TradeSession.createRequest("11154").put("1206","0").put(
				"1277", "40");
		TradePacket pkt = new TradePacket(accountType.encode());
		TradePacket[] pktArr = new TradePacket[1];
		pktArr[0] = pkt;
		NetworkRequest request = new NetworkRequest(pktArr, 21000, requestCode);
		sendRequest(request, 1);
	}
/**
 * 请求帐户信息
 */	public void requestAccountInfo() {
		accountInput.getText().toString();
		TradeRequest accountInfoQuery = new TradeRequest("13006")
				.put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1])
				.put("1021", accountTypeCodes[accountTypeSpinner.getSelectedItemPosition()])
				.put("1016", overrideAccount == null ? account : overrideAccount)
				.put("1019", overrideAccount == null ? account : overrideAccount)
				.put("1005", department);
		TradePacket pkt = new TradePacket(accountInfoQuery.encode());
		TradePacket[] pktArr = new TradePacket[1];
		pktArr[0] = pkt;
		NetworkRequest request = new NetworkRequest(pktArr, 21000, requestCode);
		sendRequest(request, 2);
	}
/**
 * 请求功能配置
 */	public void requestSpecialBoard() {
		clearCachedData();
		TradeRequest specialBoardQuery = TradeSession.createRequest("12064").put("1325",
				"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,"
						+ "11149,11917,11909,11913,11907,11165,11927,12075");
		TradePacket pkt = new TradePacket(specialBoardQuery.encode());
		TradePacket[] pktArr = new TradePacket[1];
		pktArr[0] = pkt;
		NetworkRequest request = new NetworkRequest(pktArr, 21000, requestCode);
		sendRequest(request, 3);
	}
/**
 * 清除缓存中的股票选项数据
 */	public void clearCachedData() {
		TradeLogin1.values11133 = null;
		TradeLogin1.keys11133 = null;
		TradeLogin1.values11105 = null;
		TradeLogin1.keys11105 = null;
		TradeLogin1.values11147 = null;
		TradeLogin1.keys11147 = null;
		TradeLogin1.values11135 = null;
		TradeLogin1.keys11135 = null;
		TradeLogin1.values11141 = null;
		TradeLogin1.keys11141 = null;
		TradeLogin1.values11143 = null;
		TradeLogin1.keys11143 = null;
		TradeLogin1.values11149 = null;
		TradeLogin1.keys11149 = null;
		TradeLogin1.values11151 = null;
		TradeLogin1.keys11151 = null;
		TradeLogin1.values11165 = null;
		TradeLogin1.keys11165 = null;
		TradeLogin1.values11125 = null;
		TradeLogin1.keys11125 = null;
		TradeLogin1.values11927 = null;
		TradeLogin1.keys11927 = null;
		TradeLogin1.values11917 = null;
		TradeLogin1.keys11917 = null;
		TradeLogin1.values11909 = null;
		TradeLogin1.keys11909 = null;
		TradeLogin1.values11913 = null;
		TradeLogin1.keys11913 = null;
		TradeLogin1.values11907 = null;
		TradeLogin1.keys11907 = null;
		TradeLogin1.values11137 = null;
		TradeLogin1.keys11137 = null;
		TradeLogin1.values12075 = null;
		TradeLogin1.keys12075 = null;
	}
	/** 登录完成：保存帐户，进入交易菜单，关闭登录的界面 */
	private void enterTradeMenu(String[][] accounts) {
		TradeSession.accounts = accounts;
		saveLoginAccount();
		// 存储最近一次成功登录的
		TradeDataCleaner
				.entrustName = entrustNameInput.getText().toString();
		localStore.save(34);
		localStore.close();
		TradeSession.loggedIn = true;
		AppState.menuIndex = 0;
		// 进入交易菜单
		startScreen(TradeMenuNew.class);
		this.finish();
		closeScreen(30021);
		closeScreen(3003);
		closeScreen(3004);
		closeScreen(30023);

		if (mainWindow != null) {
			mainWindow.finish();
		}
		TradeManager.getInstance().register(this);
	}

/**
 * 保存登录帐号
 */	
	public void saveLoginAccount() {
		if (TradeDataCleaner.accountRecords != null) {
			for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
				String name = entrustNameInput.getText().toString();
				String account_local = accountInput.getText().toString();
				if (account_local.equals(TradeDataCleaner.accountRecords[i][2])
						&& name.equals(TradeDataCleaner.accountRecords[i][0])) {
					promoteSavedAccount(TradeDataCleaner.accountRecords[i][0],
							TradeDataCleaner.accountRecords[i][2]);
					return;
				}

			}
			TradeDataCleaner store = new TradeDataCleaner(this);
			store.close();
			List<String[]> records = new ArrayList<String[]>();

			for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
				records.add(TradeDataCleaner.accountRecords[i]);
			}
			TradeDataCleaner.accountRecords = new String[records.size() + 1][6];
			int len = TradeDataCleaner.accountRecords.length;
			for (int i = 0; i < len; i++) {

				if (i == 0) {
					TradeDataCleaner.accountRecords[i][0] = entrustNameInput.getText()
							.toString();
					TradeDataCleaner.accountRecords[i][1] = department;
					TradeDataCleaner.accountRecords[i][2] = accountInput.getText()
							.toString();
					TradeDataCleaner.accountRecords[i][3] = accountTypeCodes[accountTypeSpinner
							.getSelectedItemPosition()];
					TradeDataCleaner.accountRecords[i][4] = departmentName;
					TradeDataCleaner.accountRecords[i][5] = accountTypeNames[accountTypeSpinner
							.getSelectedItemPosition()];
				} else {
					TradeDataCleaner.accountRecords[i] = records.get(i - 1);
				}
			}
			store.save(39);
			store.close();

		} else {
			TradeDataCleaner store = new TradeDataCleaner(this);
			store.close();
			TradeDataCleaner.accountRecords = new String[1][6];
			int len = TradeDataCleaner.accountRecords.length;
			for (int i = 0; i < len; i++) {

				TradeDataCleaner.accountRecords[i][0] = entrustNameInput.getText()
						.toString();
				TradeDataCleaner.accountRecords[i][1] = department;
				TradeDataCleaner.accountRecords[i][2] = accountInput.getText().toString();
				TradeDataCleaner.accountRecords[i][3] = accountTypeCodes[accountTypeSpinner
						.getSelectedItemPosition()];
				TradeDataCleaner.accountRecords[i][4] = departmentName;
				TradeDataCleaner.accountRecords[i][5] = accountTypeNames[accountTypeSpinner
						.getSelectedItemPosition()];
			}
			store.save(39);
			store.close();
		}
	}
/**
 * 创建菜单
 */	@Override
	public void onCreateMenu(Menu menu) {
	}

	@Override
	public void onRequestError(Exception e) {
		if (requestPending) {
			needNetworkNotice = true;
			requestPending = false;
		}

	}
/**
 * 将已保存的帐号移到首位
 * 
 * @param entrustString
 *            登录名
 * @param number
 *            　帐号
 */	public void promoteSavedAccount(String entrustString, String number) {
		TradeDataCleaner store = new TradeDataCleaner(this);
		store.close();
		String[][] records = new String[TradeDataCleaner.accountRecords.length][3];
		for (int i = 0; i < records.length; i++) {
			if (entrustString.equals(TradeDataCleaner.accountRecords[i][0])
					&& number.equals(TradeDataCleaner.accountRecords[i][2])) {
				records[0] = TradeDataCleaner.accountRecords[i];
			}
		}
		int j = 1;
		for (int i = 0; i < records.length; i++) {
			if (!entrustString.equals(TradeDataCleaner.accountRecords[i][0])
					|| !number.equals(TradeDataCleaner.accountRecords[i][2])) {
				records[j] = TradeDataCleaner.accountRecords[i];
				j++;
			}
		}
		TradeDataCleaner.accountRecords = records;
		store.save(39);
		store.close();
	}
/**
 * 响应
 */	@Override
	public void onResponse(NetworkResponse response) {
		TradePacket[] packets = response.getPackets();
		if (response.getRequestId() == -1369) {

		} else {
			if (packets == null) {
				if (response.getRequestId() == 0) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TradeSession.setLoginRequest(null);
				}
			} else {
				if (response.getRequestId() == 6) {

					ResponseReader reader = new ResponseReader(packets[0].getData());
					boolean success = reader.readBoolean();
					byte[] randomBytes = reader.readBytes(16);
					byte[] serverDigest = reader.readBytes(16);
					int packetSequence = reader.readInt();
					if (success) {
						byte[] key = departKey.getBytes();
						byte[] keyMaterial = new byte[randomBytes.length
								+ key.length + sessionKey.length];
						System.arraycopy(randomBytes, 0, keyMaterial, 0,
								randomBytes.length);
						System.arraycopy(key, 0, keyMaterial,
								randomBytes.length, key.length);
						System.arraycopy(sessionKey, 0, keyMaterial,
								randomBytes.length + key.length,
								sessionKey.length);
						byte[] derivedKey = CryptoUtil.digest(keyMaterial);
						if (!TradePacket.bytesEqual(randomBytes,
								ByteUtil.decrypt(serverDigest, derivedKey))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							builder.setTitle("　　通信密码错误。")
									.setPositiveButton(R.string.confirm,
											new TradeLogin2dongxingExitOkListener(
													TradeLogin2dongxing.this))
									.setOnCancelListener(
											new TradeLogin2dongxingExitCancelListener(
													TradeLogin2dongxing.this))
									.show();
						} else {
							TradePacket.setSessionKey(derivedKey, packetSequence);
							Toast toast = Toast.makeText(this,
									"　　与服务器握手成功...", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle("验证失败")
								.setPositiveButton(R.string.confirm,
										new TradeLogin2dongxingErrorOkListener(
												TradeLogin2dongxing.this))
								.setOnCancelListener(
										new TradeLogin2dongxingErrorCancelListener(
												TradeLogin2dongxing.this))
								.show();
					}
				}

				String content = ResponseReader
						.decodeText(packets[0].getData());
				TradeRequest request = TradeRequest.parse(packets[0].getData());

				if (response.getRequestId() == 4) {
					if (!request.isSuccess()) {
						Toast toast = Toast.makeText(this, request.getMessage(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						accountTypeCodes = new String[accountTypeValues.length];
						accountTypeNames = new String[accountTypeLabels.length];
						showDefaultAccountTypes();
						return;
					}
					int recordCount = request.getRowCount();
					accountTypeCodes = new String[recordCount];
					accountTypeNames = new String[recordCount];
					for (int i = 0; i < recordCount; i++) {
						accountTypeCodes[i] = request.getValue(i, "1021");
						accountTypeNames[i] = getAccountTypeName(accountTypeCodes[i]);
					}
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this,
							android.R.layout.simple_spinner_item,
							accountTypeNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					accountTypeSpinner.setAdapter(adapter);

				}

				if (response.getRequestId() == 0) {
					if (!request.isSuccess()) {

						Toast toast = Toast.makeText(this, request.getMessage(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						TradeSession.setLoginRequest(null);
						return;
					}
					// 记录系统登录时间
					AppState.loginTime = System.currentTimeMillis();
					AppState.lastTradeTime = System.currentTimeMillis();

					// 创建用户对象
					TradeRequest user = new TradeRequest(null)
							.put("21010", request.getValue(0, "21010"))
							.put("1205", "13")
							.put("1207", request.getValue(0, "1207"))
							.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
							.put("1005", request.getValue(0, "1005"))
							.put("1016", request.getValue(0, "1016"))
							.put("1030", this.passwordInput.getText().toString());

					TradeSession.setLoginRequest(user);
					TradeSession.setSessionInfo(request.getValue(0, "1215"), request.getValue(0, "1216"));
					// 记录帐号密码,营业厅信息
					account = accountInput.getText().toString();
					password = passwordInput.getText().toString();
					department = request.getValue(0, "1005");

					String timeout = request.getValue(0, "1322");

					if (timeout != null && !timeout.equals("")) {
						sessionTimeout = Integer.parseInt(timeout);
					}

					// 保存NCND
					String ncnd = request.getValue(0, "1329");
					if (ncnd != null && !TradeDataCleaner.checkToken.equals(ncnd)) {
						TradeDataCleaner ncndStore = new TradeDataCleaner(getApplication());
						ncndStore.close();
						TradeDataCleaner.checkToken = ncnd;
						ncndStore.save(29);
						ncndStore.close();
					}
					String dictFlag = request.getValue(0, "1331");
					if (dictFlag == null || dictFlag.length() == 0) {
						needRetryLogin = true;
					} else {
						// 读取第二个 21000 字段的值，即随后的帐户记录数
						int accountCount = 0;
						int pos = content.indexOf("\u000121000=");
						if (pos != -1) {
							pos = pos + 7;
							int second = content.indexOf("\u000121000=", pos);
							pos = second + 7;
							int valueEnd = second == -1 ? -1 : content.indexOf("\u0001", pos);
							if (valueEnd != -1 && valueEnd > pos) {
								accountCount = DrawUtils
										.parseIntSafe(content.substring(pos, valueEnd)
												.trim());
							}
						}

						int rowCount = request.getRowCount();
						accountCount = Math.max(0,
								Math.min(accountCount, rowCount - 1));
						int dictCount = Math.max(0, rowCount
								- accountCount - 1);
						TradeDataCleaner.dictIds = new String[dictCount];
						TradeDataCleaner.dictValues = new String[dictCount][];
						TradeDataCleaner.dictKeys = new String[dictCount][];
						for (int j = 0; j < dictCount; j++) {
							String entry = request.getValue(
									j + accountCount + 1, "1326");
							pos = entry.indexOf(",");
							String dictId = entry
									.substring(0, pos);
							entry = entry
									.substring(pos + 1);
							pos = entry.indexOf(",");
							int dataSize = Integer.parseInt(entry
									.substring(0, pos));
							entry = entry
									.substring(pos + 1);
							dataSize = Math.max(0, Math.min(dataSize,
									entry.length()));
							String[] values = new String[dataSize];
							String[] keys = new String[dataSize];
							// 每项格式为 名称=值:...,
							for (int k = 0; k < dataSize; k++) {
								int equalsPos = entry.indexOf("=");
								int colonPos = entry.indexOf(":");
								int commaPos = entry.indexOf(",");
								values[k] = "";
								keys[k] = "";
								String key = entry.substring(0,
										equalsPos);
								values[k] = entry.substring(equalsPos + 1,
										colonPos);
								keys[k] = key;
								entry = entry
										.substring(commaPos + 1);
							}
							if (dictId.equals("11133")) {
								TradeLogin1.values11133 = values;
								TradeLogin1.keys11133 = keys;
							} else if (dictId.equals("11105")) {
								TradeLogin1.values11105 = values;
								TradeLogin1.keys11105 = keys;
							} else if (dictId.equals("11147")) {
								TradeLogin1.values11147 = values;
								TradeLogin1.keys11147 = keys;
							} else if (dictId.equals("11135")) {
								TradeLogin1.values11135 = values;
								TradeLogin1.keys11135 = keys;
							} else if (dictId.equals("11141")) {
								TradeLogin1.values11141 = values;
								TradeLogin1.keys11141 = keys;
							} else if (dictId.equals("11143")) {
								TradeLogin1.values11143 = values;
								TradeLogin1.keys11143 = keys;
							} else if (dictId.equals("11149")) {
								TradeLogin1.values11149 = values;
								TradeLogin1.keys11149 = keys;
							} else if (dictId.equals("11151")) {
								TradeLogin1.values11151 = values;
								TradeLogin1.keys11151 = keys;

							} else if (dictId.equals("11165")) {
								TradeLogin1.values11165 = values;
								TradeLogin1.keys11165 = keys;

							} else if (dictId.equals("11125")) {
								TradeLogin1.values11125 = values;
								TradeLogin1.keys11125 = keys;
							} else if (dictId.equals("11927")) {
								TradeLogin1.values11927 = values;
								TradeLogin1.keys11927 = keys;
							} else if (dictId.equals("11917")) {
								TradeLogin1.values11917 = values;
								TradeLogin1.keys11917 = keys;
							} else if (dictId.equals("11909")) {
								TradeLogin1.values11909 = values;
								TradeLogin1.keys11909 = keys;
							} else if (dictId.equals("11913")) {
								TradeLogin1.values11913 = values;
								TradeLogin1.keys11913 = keys;
							} else if (dictId.equals("11907")) {
								TradeLogin1.values11907 = values;
								TradeLogin1.keys11907 = keys;
							} else if (dictId.equals("11137")) {
								TradeLogin1.values11137 = values;
								TradeLogin1.keys11137 = keys;
							} else if (dictId.equals("12075")) {
								TradeLogin1.values12075 = values;
								TradeLogin1.keys12075 = keys;
							}

							TradeDataCleaner.dictIds[j] = dictId;
							TradeDataCleaner.dictValues[j] = values;
							TradeDataCleaner.dictKeys[j] = keys;
						}
						this.localStore.save(30);
						this.localStore.close();

						this.localStore.save(31);
						this.localStore.close();

						this.localStore.save(32);
						this.localStore.close();
						String[][] accounts = new String[accountCount][2];
						for (int i = 0; i < accountCount; i++) {
							accounts[i][0] = request.getValue(i + 1, "1021");
							accounts[i][1] = request.getValue(i + 1, "1019");
						}
						enterTradeMenu(accounts);
					}

				}
				if (response.getRequestId() == 3) {
					// 功能配置（代码表），随后请求帐户列表
					if (request.isSuccess()) {
						for (int j = 0; j < request.getRowCount(); j++) {
							String entry = request.getValue(j, "1326");
							int pos = entry.indexOf(",");
							String dictId = entry.substring(0, pos);
							entry = entry.substring(pos + 1);
							pos = entry.indexOf(",");
							int dataSize = Integer.parseInt(entry
									.substring(0, pos));
							entry = entry.substring(pos + 1);
							dataSize = Math.max(0, Math.min(dataSize,
									entry.length()));
							String[] values = new String[dataSize];
							String[] keys = new String[dataSize];
							for (int k = 0; k < dataSize; k++) {
								int equalsPos = entry.indexOf("=");
								keys[k] = entry.substring(0, equalsPos);
								values[k] = entry.substring(equalsPos + 1,
										entry.indexOf(":"));
								entry = entry.substring(entry.indexOf(",") + 1);
							}
							TradeLogin1.setDictionary(dictId, values, keys);
						}
					}
					needAccountRefresh = true;
				}

				if (response.getRequestId() == 1) {
					// 帐户列表，登录完成
					if (!request.isSuccess()) {
						Toast toast = Toast.makeText(this, request.getMessage(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					String[][] accounts = new String[request.getRowCount()][2];
					for (int i = 0; i < accounts.length; i++) {
						accounts[i][0] = request.getValue(i, "1021");
						accounts[i][1] = request.getValue(i, "1019");
					}
					enterTradeMenu(accounts);
				}
				this.requestPending = false;

			}
		}
	}	
	
	public String getAccountTypeName(String code) {	
		for (int i = 0; i < accountTypeTable.length; i++) {
			if (accountTypeTable[i][0].equals(code)
					|| accountTypeTable[i][1].equals(code))
				return accountTypeTable[i][1];
		}	
		return "无";
	}
/**
 * 对话框响应
 */	@Override
	public void onDialogAction(int flag) {

	}
/**
 * 显示登录信息
 * 
 * @param flag
 *            信息类型(0:账号密码为空；3:未读取到服务器IP；其他:登录中)
 */	public void showLoginMessage(int flag) {
		if (flag == 0) {
			Toast toast = Toast.makeText(this, "　　账号密码都必须填写。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (flag == 3) {
			Toast toast = Toast.makeText(this, "　　未读取到服务器IP。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
/**
 * 键盘相应
 */	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
/**
 * 显示网络信息
 * 
 * @param flag
 *            信息类型(0:未从服务器上取到数据请重试；1:网络连接超时请重试......)
 */	public void showNetworkMessage(int flag) {
		if (flag == 0) {
			Toast toast = Toast
					.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (flag == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}
	

}
