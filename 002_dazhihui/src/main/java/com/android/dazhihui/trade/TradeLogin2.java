package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridIconAdapter;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ByteUtil;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.NumberUtil;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 交易登录 - 第二步
 * 账号选择和密码输入
 */
public class TradeLogin2 extends WindowsManager {

	public static String account = null;
	private static WindowsManager pendingWindow;
	private String entrustNo = null;
	String lastAccount = null;
	public static int loginLevel = -1;
	private String departCode = "";
	private String departName = "";
	private String[][] typeTable =
			{{"0", "资金帐户"},
					{"1", "客户号"},
					{"3", "上海A股"},
					{"5", "上海B股"},
					{"2", "深圳A股"},
					{"4", "深圳B股"},
					{"9", "A股特别转让"},
					{"10", "B股特别转让"}
			};
	private String[] typeNameList =
			{"资金帐户"
					, "客户号"
					, "上海A股"
					, "上海B股"
					, "深圳A股"
					, "深圳B股"
					, "A股特别转让"
					, "B股特别转让"
			};

	private String[] typeCodeList =
			{"0"
					, "1"
					, "3"
					, "5"
					, "2"
					, "4"
					, "9"
					, "10"
			};
	private boolean needsAccountInfo = false;
	private boolean needsTradeCodes = false;
	private boolean needsAccountList = false;
	EditText accountEdit;
	EditText passwordEdit;
	private Spinner typeSpinner;
	private EditText departEdit;
	private Button loginButton;
	private Button deleteButton;
	private TradeDataCleaner localStore;
	private int selectedTypeIndex;
	private boolean isTimeoutOccur = false;
	private GridIconAdapter menuHelper = null;
	private boolean hasPendingRequest = false;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private TitleView titleView;
	private String defaultCode = "";
	private String defaultLabel = "";
	private byte[] keyBytes;
	private String[] typeCodes;
	private String[] typeNames;
	private EditText entrustNameEdit;
	private Button loginButton3;

	ScrollView scrollView;
	final void doLogin() {
		String accountStr = accountEdit.getText().toString();
		String passwordStr = passwordEdit.getText().toString();
		String noshowVal = TradeDataCleaner.checkToken;
		if (TradeDataCleaner.entrustName.equals(entrustNameEdit.getText().toString())) {
			noshowVal = TradeDataCleaner.checkToken;
		} else {
			noshowVal = "";
		}
		TradeRequest req =
				new TradeRequest("11100").add("1205", "13").add("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.add("1016", lastAccount != null ? lastAccount : accountStr)
						.add("1019", lastAccount != null ? lastAccount : accountStr)
						.add("1005", departCode != null ? departCode : "")
						.add("1030", passwordStr)
						.add("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
						.add("1329", noshowVal)
						.add("1330", "1")
						.add("1021", this.typeCodes[this.typeSpinner.getSelectedItemPosition()]);
		TradePacket[] packets = {new TradePacket(req.encode())};
		sendRequest(new NetworkRequest(packets, 21000, screenId), 0);
		hasPendingRequest = true;
	}
	public static void setParentManager(WindowsManager parent) {
		pendingWindow = parent;
	}
	@Override
	public void onCreate() {

		localStore = new TradeDataCleaner(this);
		localStore.close();

		screenId = 3002;
		AppUtils.log("Network.sSerTradeIP:" + NetConfig.tradeServerAddress);
		Bundle params = getIntent().getExtras();
		departCode = params.getString("depart");
		departName = params.getString("depart_hz");

		initTitleBar();
		RelativeLayout loginLayout = (RelativeLayout) inflateView(R.layout.account_login_layout2);

		((RelativeLayout) findViewById(R.id.table_center)).addView(loginLayout);

		scrollView = (ScrollView) findViewById(R.id.scrollView_table_center);

		View menuLayout = findViewById(R.id.mainmenu_layout);
		initMenuLayout(menuLayout);
		menuHelper = new GridIconAdapter(this, 2, UiConstants.menuIcons, UiConstants.menuNames);

		entrustNameEdit = (EditText) findViewById(R.id.entrust_name);
		departEdit = (EditText) findViewById(R.id.accountlogin_depart);
		accountEdit = (EditText) findViewById(R.id.accountlogin_sp1);
		typeSpinner = (Spinner) findViewById(R.id.accountlogin_type);
		passwordEdit = (EditText) findViewById(R.id.accountlogin_password);
		loginButton = (Button) findViewById(R.id.accountlogin_denglu_button);
		deleteButton = (Button) findViewById(R.id.accountlogin_shanchu_button);

		typeSpinner.setOnItemSelectedListener(new TradeLogin2ExchangeSelectListener(this));

		entrustNameEdit.setText(TradeSession.getEntrustName());
		departEdit.setText(departName);

		defaultCode = TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
		defaultLabel = TradeDataCleaner.brokerTable[AppState.brokerIndex][1];

		showDefaultAccountTypes();

		requestDepartList();

		loginButton3 = (Button) findViewById(R.id.accountlogin_button3);
		loginButton3.setFocusable(true);
		loginButton3.setOnClickListener(new TradeLogin2LoginClickListener(this));
	}

	@Override
	public void checkPending() {
		if (isTimeoutOccur) {
			showErrorToast(1);
			isTimeoutOccur = false;
		}
		if (needsAccountList) {
			requestAccountList();
			needsAccountList = false;
		}
		if (needsAccountInfo) {
			requestAccountInfo();
			needsAccountInfo = false;
		}
		if (needsTradeCodes) {
			requestTradeCodes();
			needsTradeCodes = false;
		}

	}

	@Override
	public void onScreenPause() {
	}

	public void initTitleBar() {
		setContentView(R.layout.framemain_layout);
		titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
		titleView.setTitle("委托登录");
		taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setBackgroundStyle(14);
		taskBar.setButtonStyle(5);

		bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
		bottomButton.setCurrentButton(3);
	}

	/** Shows the built-in account types until the server's list arrives, or when it fails. */
	private void showDefaultAccountTypes() {
		typeCodes = typeCodeList;
		typeNames = typeNameList;
		ArrayAdapter<String> accountTypeListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
		accountTypeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(accountTypeListAdapter);
	}

	/**
	 * 请求交易接口的账号类型列表数据
	 */
	public void requestDepartList() {
		TradeRequest req = new TradeRequest("12010")
				.add("1205", "13")
				.add("1208", "0");
		TradePacket[] packets = {new TradePacket(req.encode())};
		sendRequest(new NetworkRequest(packets, 21000, screenId), 4);
		hasPendingRequest = true;
	}

	/**
	 * 请求交易接口的股东账号数据
	 */
	public void requestAccountList() {
		TradeRequest req = TradeSession.createRequest("11154")
				.add("1206", "0")
				.add("1277", "40");
		TradePacket[] packets = {new TradePacket(req.encode())};
		sendRequest(new NetworkRequest(packets, 21000, screenId), 1);
	}

	/**
	 * 请求交易接口的账号数据
	 */
	public void requestAccountInfo() {
		accountEdit.getText().toString();
		TradeRequest req = new TradeRequest("13006")
				.add("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.add("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1])
				.add("1021", this.typeCodes[this.typeSpinner.getSelectedItemPosition()])
				.add("1016", lastAccount != null ? lastAccount : account)
						.add("1019", lastAccount != null ? lastAccount : account)
						.add("1005", departCode);
		TradePacket[] packets = {new TradePacket(req.encode())};
		sendRequest(new NetworkRequest(packets, 21000, screenId), 2);
	}

	/**
	 * 请求交易接口所需信息
	 */
	public void requestTradeCodes() {
		clearTradeLoginCache();
		TradeRequest req = TradeSession.createRequest("12064")
				.add("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		TradePacket[] packets = {new TradePacket(req.encode())};
		sendRequest(new NetworkRequest(packets, 21000, screenId), 3);
	}

	public void clearTradeLoginCache() {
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

	public void saveAccountRecord() {
		// 如果已有记录，将特定记录至于数组的第0位
		if (TradeDataCleaner.accountRecords != null) {
			for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
				String entrustName = entrustNameEdit.getText().toString();
				if (accountEdit.getText().toString().equals(TradeDataCleaner.accountRecords[i][2]) && entrustName.equals(TradeDataCleaner.accountRecords[i][0])) {
					moveRecordToFront(TradeDataCleaner.accountRecords[i][0], TradeDataCleaner.accountRecords[i][2]);
					return;
				}
			}

			TradeDataCleaner localStore = new TradeDataCleaner(this);
			localStore.close();

			List records = new ArrayList();

			// 将原有数据保存于LIST中
			for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
				records.add(TradeDataCleaner.accountRecords[i]);
			}

			// 重新构建账号记录数组，新记录放在第0位
			TradeDataCleaner.accountRecords = new String[records.size() + 1][6];

			for (int i = 0; i < records.size() + 1; i++) {
				if (i == 0) {
					TradeDataCleaner.accountRecords[i][0] = entrustNameEdit.getText().toString();// entrustName
					TradeDataCleaner.accountRecords[i][1] = departCode;
					TradeDataCleaner.accountRecords[i][2] = accountEdit.getText().toString();// account
					TradeDataCleaner.accountRecords[i][3] = this.typeCodes[this.typeSpinner.getSelectedItemPosition()];// accountType
					TradeDataCleaner.accountRecords[i][4] = departName;// depart
					TradeDataCleaner.accountRecords[i][5] = this.typeNames[this.typeSpinner.getSelectedItemPosition()];// accountTypeCn
				} else {
					TradeDataCleaner.accountRecords[i] = (String[]) records.get(i - 1);
				}
			}
			localStore.save(39);
			localStore.close();
		} else {
			TradeDataCleaner localStore = new TradeDataCleaner(this);
			localStore.close();

			TradeDataCleaner.accountRecords = new String[1][6];
			TradeDataCleaner.accountRecords[0][0] = entrustNameEdit.getText().toString();
			TradeDataCleaner.accountRecords[0][1] = departCode;
			TradeDataCleaner.accountRecords[0][2] = accountEdit.getText().toString();
			TradeDataCleaner.accountRecords[0][3] = this.typeCodes[this.typeSpinner.getSelectedItemPosition()];
			TradeDataCleaner.accountRecords[0][4] = departName;// depart
			TradeDataCleaner.accountRecords[0][5] = this.typeNames[this.typeSpinner.getSelectedItemPosition()];// accountTypeCn
			localStore.save(39);
			localStore.close();
		}
	}

	@Override
	public void showMenu() {
		showMenuWindow(AppState.screenWidth, (int) (2 * AppState.barHeight * AppState.density) + 1, menuHelper);
		super.showMenu();
	}

	@Override
	public void createMenu(Menu menu) {
	}

	@Override
	public void onError(Exception error) {
		if (hasPendingRequest) {
			isTimeoutOccur = true;
			hasPendingRequest = false;
		}
	}

	@Override
	public void onEvent(int eventId) {
	}

	public void moveRecordToFront(String entrustName, String accountNo) {

		TradeDataCleaner localStore = new TradeDataCleaner(this);
		localStore.close();

		String[][] records = new String[TradeDataCleaner.accountRecords.length][3];
		for (int j = 0; j < records.length; j++) {
			// 与指定账号相同的记录放在第0位
			if (entrustName.equals(TradeDataCleaner.accountRecords[j][0]) && accountNo.equals(TradeDataCleaner.accountRecords[j][2])) {
				records[0] = TradeDataCleaner.accountRecords[j];
			}
		}

		int i = 1;
		for (int m = 0; m < records.length; m++) {
			if ((entrustName.equals(TradeDataCleaner.accountRecords[m][0])) && (accountNo.equals(TradeDataCleaner.accountRecords[m][2])))
				;
			else {
				records[i] = TradeDataCleaner.accountRecords[m];
				i++;
			}
		}
		TradeDataCleaner.accountRecords = records;
		localStore.save(39);

		localStore.close();
	}

	@Override
	public void openScreen(int type) {
		Bundle bundle = new Bundle();
		switch (type) {
			default:
				break;
			case 0:
				bundle.putInt("screenId", 1110);
				startScreen(StockListScreen.class, bundle);
				break;
			case 1:
				AppState.decisionRight = false;
				if ((int) ((AppState.limits >>> 13) & 1L) == 1) {
					AppState.decisionRight = true;
				}
				if ((AppState.isVip == 1) && (AppState.decisionRight)) {
					bundle.putInt("screenId", 1001);
				} else if ((AppState.isVip != 1) && (AppState.decisionRight)) {
					bundle.putInt("screenId", 1003);
				} else if ((AppState.isVip == 1) && (AppState.decisionRight == false)) {
					bundle.putInt("screenId", 1004);
				} else {
					bundle.putInt("screenId", 1002);
				}
				startScreen(DecisionSystem.class, bundle);
				break;
			case 2:
				bundle.putInt("screenId", 4052);
				startScreen(FiveMinuteListScreen.class, bundle);
				break;
			case 3:
				bundle.putInt("screenId", 4100);
				bundle.putInt("datakey", 3001);
				startScreen(MyFutruesScreen.class, bundle);
				break;
			case 4:
				bundle.putInt("screenId", 2601);
				bundle.putBoolean("isStock", true);
				startScreen(FundListScreen.class, bundle);
				break;
			case 5:
				if (AppUtils.checkRight(1, this)) {
					bundle.putInt("screenId", 20109);
					startScreen(WorldMarketScreen.class, bundle);
				}
				break;
			case 6:
				startScreen(HKMarketScreen.class);
				break;
			case 7:
				bundle.putInt("screenId", 20013);
				startScreen(BondScreen.class, bundle);
				break;
		}
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (response.getRequestCode() == -1369) {
			return;
		}
		if (packets == null) {
			if (response.getRequestCode() == 0) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginRequest(null);
			}
			return;
		}

		if (response.getRequestCode() == 6) {

			ResponseReader reader = new ResponseReader(packets[0].getData());
			boolean verified = reader.readBoolean();
			byte[] serverSalt = reader.readBytes(16);
			byte[] encryptedKey = reader.readBytes(16);
			int serverCount = reader.readInt();
			if (verified) {

				// 随机码 + 默认标识 + 本地密钥 拼接后求摘要
				byte[] labelBytes = this.defaultLabel.getBytes();
				byte[] digestInput = new byte[serverSalt.length + labelBytes.length + keyBytes.length];

				System.arraycopy(serverSalt, 0, digestInput, 0, serverSalt.length);
				System.arraycopy(labelBytes, 0, digestInput, serverSalt.length, labelBytes.length);
				System.arraycopy(keyBytes, 0, digestInput, labelBytes.length + serverSalt.length, keyBytes.length);

				byte[] md5Digest = CryptoUtil.digest(digestInput);
				byte[] sessionKeyBytes = ByteUtil.decrypt(encryptedKey, md5Digest);
				if (!TradePacket.equalBytes(serverSalt, sessionKeyBytes)) {
					new AlertDialog.Builder(this).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new TradeLogin2ExitOkListener(this))
							.setOnCancelListener(new TradeLogin2ExitCancelListener(this)).show();
				} else {
					TradePacket.setSessionKey(md5Digest, serverCount);
					Toast toast = Toast.makeText(this, "　　与服务器握手成功...", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(R.string.confirm, new TradeLogin2ErrorOkListener(this))
						.setOnCancelListener(new TradeLogin2ErrorCancelListener(this)).show();
			}
		}

		String str = ResponseReader.toText(packets[0].getData());

		TradeRequest reply = TradeRequest.parse(packets[0].getData());

		if (response.getRequestCode() == 4) {
			if (!reply.isSuccess()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				typeCodes = new String[typeCodeList.length];
				typeNames = new String[typeNameList.length];
				showDefaultAccountTypes();
				return;
			}
			int count = reply.getRowCount();
			typeCodes = new String[count];
			typeNames = new String[count];
			for (int i = 0; i < count; i++) {
				this.typeCodes[i] = reply.getValue(i, "1021");// exchangetype
				this.typeNames[i] = getTypeName(this.typeCodes[i]);
			}

			ArrayAdapter<String> accountTypeListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
			accountTypeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(accountTypeListAdapter);
		}
		if (response.getRequestCode() == 3) {
			if (!reply.isSuccess()) {
				needsAccountList = true;
				return;
			}
			int rows = reply.getRowCount();
			for (int row = 0; row < rows; row++) {
				// 1326 格式：功能号,个数,键=值:...,键=值:...,
				String entry = reply.getValue(row, "1326");
				int j = entry.indexOf(",");
				String tableId = entry.substring(0, j);
				entry = entry.substring(j + 1);

				j = entry.indexOf(",");
				String countText = entry.substring(0, j);
				entry = entry.substring(j + 1);

				int count = boundCount(Integer.parseInt(countText), entry.length());

				String[] values = new String[count];
				String[] keys = new String[count];

				for (int k = 0; k < count; k++) {
					int equalsPos = entry.indexOf("=");
					int colonPos = entry.indexOf(":");
					int commaPos = entry.indexOf(",");

					values[k] = "";
					keys[k] = "";

					values[k] = entry.substring(equalsPos + 1, colonPos);
					keys[k] = entry.substring(0, equalsPos);

					entry = entry.substring(commaPos + 1);
				}

				if (tableId.equals("11133")) {
					TradeLogin1.values11133 = values;
					TradeLogin1.keys11133 = keys;
					continue;
				}
				if (tableId.equals("11105")) {
					TradeLogin1.values11105 = values;
					TradeLogin1.keys11105 = keys;
					continue;
				}
				if (tableId.equals("11147")) {
					TradeLogin1.values11147 = values;
					TradeLogin1.keys11147 = keys;
					continue;
				}
				if (tableId.equals("11135")) {
					TradeLogin1.values11135 = values;
					TradeLogin1.keys11135 = keys;
					continue;
				}
				if (tableId.equals("11141")) {
					TradeLogin1.values11141 = values;
					TradeLogin1.keys11141 = keys;
					continue;
				}
				if (tableId.equals("11143")) {
					TradeLogin1.values11143 = values;
					TradeLogin1.keys11143 = keys;
					continue;
				}
				if (tableId.equals("11149")) {
					TradeLogin1.values11149 = values;
					TradeLogin1.keys11149 = keys;
					continue;
				}
				if (tableId.equals("11151")) {
					TradeLogin1.values11151 = values;
					TradeLogin1.keys11151 = keys;
					continue;
				}
				if (tableId.equals("11165")) {
					TradeLogin1.values11165 = values;
					TradeLogin1.keys11165 = keys;
					continue;
				}
				if (tableId.equals("11125")) {
					TradeLogin1.values11125 = values;
					TradeLogin1.keys11125 = keys;
					continue;
				}
				if (tableId.equals("11927")) {
					TradeLogin1.values11927 = values;
					TradeLogin1.keys11927 = keys;
					continue;
				}
				if (tableId.equals("11917")) {
					TradeLogin1.values11917 = values;
					TradeLogin1.keys11917 = keys;
					continue;
				}
				if (tableId.equals("11909")) {
					TradeLogin1.values11909 = values;
					TradeLogin1.keys11909 = keys;
					continue;
				}
				if (tableId.equals("11913")) {
					TradeLogin1.values11913 = values;
					TradeLogin1.keys11913 = keys;
					continue;
				}
				if (tableId.equals("11907")) {
					TradeLogin1.values11907 = values;
					TradeLogin1.keys11907 = keys;
					continue;
				}
				if (tableId.equals("11137")) {
					TradeLogin1.values11137 = values;
					TradeLogin1.keys11137 = keys;
					continue;
				}
				if (tableId.equals("12075")) {
					TradeLogin1.values12075 = values;
					TradeLogin1.keys12075 = keys;
					continue;
				}
			}
			needsAccountList = true;
		}
		if (response.getRequestCode() == 0) {
			if (!reply.isSuccess()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginRequest(null);
				return;
			} else {
				AppState.lastTradeTime = System.currentTimeMillis();
				AppState.tradeLoginTime = System.currentTimeMillis();
				TradeSession.setLoginRequest(new TradeRequest(null).add("21010", reply.getValue(0, "21010"))
						.add("1205", "13")
								.add("1207", reply.getValue(0, "1207"))
						.add("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
								.add("1005", reply.getValue(0, "1005"))
						.add("1016", reply.getValue(0, "1016"))
						.add("1030", passwordEdit.getText().toString()));

				TradeSession.setSessionInfo(reply.getValue(0, "1215"), reply.getValue(0, "1216"));
				TradeLogin1.account = accountEdit.getText().toString();
				TradeLogin1.password = passwordEdit.getText().toString();

				departCode = reply.getValue(0, "1005");

				String levelText = reply.getValue(0, "1322");
				if ((levelText != null) && (!levelText.equals(""))) {
					loginLevel = Integer.parseInt(levelText);
				}

				String token = reply.getValue(0, "1329");
				if (token != null)
					if (!TradeDataCleaner.checkToken.equals(token)) {
						TradeDataCleaner tokenStore = new TradeDataCleaner(getApplication());
						tokenStore.close();
						TradeDataCleaner.checkToken = token;
						tokenStore.save(29);
						tokenStore.close();
					}

				// 1331 第二位为 1 时使用服务器返回的代码表并重新保存，否则使用本地保存的代码表
				String flags = reply.getValue(0, "1331");
				if ((flags == null) || (flags.length() == 0))
					needsTradeCodes = true;
				else {
					String codeTableFlag = flags.substring(1, 2);
					if (!codeTableFlag.equals("1")) {

						for (int k = 0; k < TradeDataCleaner.dictIds.length; k++) {
							String tableId = TradeDataCleaner.dictIds[k];

							String[] values = TradeDataCleaner.dictValues[k];

							String[] keys = TradeDataCleaner.dictKeys[k];

							if (tableId.equals("11133")) {
								TradeLogin1.values11133 = values;
								TradeLogin1.keys11133 = keys;
								continue;
							}
							if (tableId.equals("11105")) {
								TradeLogin1.values11105 = values;
								TradeLogin1.keys11105 = keys;
								continue;
							}
							if (tableId.equals("11147")) {
								TradeLogin1.values11147 = values;
								TradeLogin1.keys11147 = keys;
								continue;
							}
							if (tableId.equals("11135")) {
								TradeLogin1.values11135 = values;
								TradeLogin1.keys11135 = keys;
								continue;
							}
							if (tableId.equals("11141")) {
								TradeLogin1.values11141 = values;
								TradeLogin1.keys11141 = keys;
								continue;
							}
							if (tableId.equals("11143")) {
								TradeLogin1.values11143 = values;
								TradeLogin1.keys11143 = keys;
								continue;
							}
							if (tableId.equals("11149")) {
								TradeLogin1.values11149 = values;
								TradeLogin1.keys11149 = keys;
								continue;
							}
							if (tableId.equals("11151")) {
								TradeLogin1.values11151 = values;
								TradeLogin1.keys11151 = keys;
								continue;
							}
							if (tableId.equals("11165")) {
								TradeLogin1.values11165 = values;
								TradeLogin1.keys11165 = keys;
								continue;
							}
							if (tableId.equals("11125")) {
								TradeLogin1.values11125 = values;
								TradeLogin1.keys11125 = keys;
								continue;
							}
							if (tableId.equals("11927")) {
								TradeLogin1.values11927 = values;
								TradeLogin1.keys11927 = keys;
								continue;
							}
							if (tableId.equals("11917")) {
								TradeLogin1.values11917 = values;
								TradeLogin1.keys11917 = keys;
								continue;
							}
							if (tableId.equals("11909")) {
								TradeLogin1.values11909 = values;
								TradeLogin1.keys11909 = keys;
								continue;
							}
							if (tableId.equals("11913")) {
								TradeLogin1.values11913 = values;
								TradeLogin1.keys11913 = keys;
								continue;
							}
							if (tableId.equals("11907")) {
								TradeLogin1.values11907 = values;
								TradeLogin1.keys11907 = keys;
								continue;
							}
							if (tableId.equals("11137")) {
								TradeLogin1.values11137 = values;
								TradeLogin1.keys11137 = keys;
								continue;
							}
							if (tableId.equals("12075")) {
								TradeLogin1.values12075 = values;
								TradeLogin1.keys12075 = keys;
								continue;
							}
						}

						// 取第二个 21000 字段的值作为账号记录数
						int accountCount;
						int pos = str.indexOf("\u000121000=");

						if (pos != -1) {
							pos += "\u000121000=".length();
							int second = str.indexOf("\u000121000=", pos);
							pos = second + "\u000121000=".length();
							int end = second == -1 ? -1 : str.indexOf("\u0001", pos);
							if ((end != -1) && (end > pos)) {
								accountCount = NumberUtil.parseInt(str.substring(pos, end).trim());
							} else {
								accountCount = 0;
							}
						} else {
							accountCount = 0;
						}

						accountCount = boundCount(accountCount, reply.getRowCount() - 1);
						String[][] accounts = new String[accountCount][3];

						for (int i = 0; i < accountCount; i++) {
							accounts[i][0] = reply.getValue(i + 1, "1021");// exchangetype
							accounts[i][1] = reply.getValue(i + 1, "1019");// stockcode
						}
						TradeSession.accounts = accounts;

						saveAccountRecord();
						TradeDataCleaner.entrustName = entrustNameEdit.getText().toString();
						localStore.save(34);

						localStore.close();
						TradeSession.loggedIn = true;
						AppState.menuIndex = 0;

						startScreen(TradeMenuNew.class);
						finish();

						closeScreen(30021);
						closeScreen(3003);
						closeScreen(3004);
						closeScreen(30023);

						if (pendingWindow != null) {
							pendingWindow.finish();
						}
						TradeManager.getInstance().register(this);
					} else {
						// 取第二个 21000 字段的值作为账号记录数
						int accountCount;
						int pos = str.indexOf("\u000121000=");

						if (pos != -1) {
							pos += "\u000121000=".length();
							int second = str.indexOf("\u000121000=", pos);
							pos = second + "\u000121000=".length();
							int end = second == -1 ? -1 : str.indexOf("\u0001", pos);
							if ((end != -1) && (end > pos)) {
								accountCount = NumberUtil.parseInt(str.substring(pos, end).trim());
							} else {
								accountCount = 0;
							}
						} else {
							accountCount = 0;
						}

						accountCount = boundCount(accountCount, reply.getRowCount() - 1);

						// 账号记录之后的各行是代码表
						int tableCount = reply.getRowCount() - accountCount - 1;
						TradeDataCleaner.dictIds = new String[tableCount];
						TradeDataCleaner.dictValues = new String[tableCount][];
						TradeDataCleaner.dictKeys = new String[tableCount][];
						for (int t = 0; t < tableCount; t++) {
							String entry = reply.getValue(t + accountCount + 1, "1326");
							int j = entry.indexOf(",");
							String tableId = entry.substring(0, j);
							entry = entry.substring(j + 1);

							j = entry.indexOf(",");
							int count = Integer.parseInt(entry.substring(0, j));
							count = boundCount(count, entry.length() - j - 1);
							entry = entry.substring(j + 1);

							String[] values = new String[count];
							String[] keys = new String[count];

							for (int k = 0; k < count; k++) {
								int equalsPos = entry.indexOf("=");
								int colonPos = entry.indexOf(":");
								int commaPos = entry.indexOf(",");

								values[k] = "";
								keys[k] = "";

								values[k] = entry.substring(equalsPos + 1, colonPos);
								keys[k] = entry.substring(0, equalsPos);

								entry = entry.substring(commaPos + 1);
							}

							if (tableId.equals("11133")) {
								TradeLogin1.values11133 = values;
								TradeLogin1.keys11133 = keys;
							} else if (tableId.equals("11105")) {
								TradeLogin1.values11105 = values;
								TradeLogin1.keys11105 = keys;
							} else if (tableId.equals("11147")) {
								TradeLogin1.values11147 = values;
								TradeLogin1.keys11147 = keys;
							} else if (tableId.equals("11135")) {
								TradeLogin1.values11135 = values;
								TradeLogin1.keys11135 = keys;
							} else if (tableId.equals("11141")) {
								TradeLogin1.values11141 = values;
								TradeLogin1.keys11141 = keys;
							} else if (tableId.equals("11143")) {
								TradeLogin1.values11143 = values;
								TradeLogin1.keys11143 = keys;
							} else if (tableId.equals("11149")) {
								TradeLogin1.values11149 = values;
								TradeLogin1.keys11149 = keys;
							} else if (tableId.equals("11151")) {
								TradeLogin1.values11151 = values;
								TradeLogin1.keys11151 = keys;
							} else if (tableId.equals("11165")) {
								TradeLogin1.values11165 = values;
								TradeLogin1.keys11165 = keys;
							} else if (tableId.equals("11125")) {
								TradeLogin1.values11125 = values;
								TradeLogin1.keys11125 = keys;
							} else if (tableId.equals("11927")) {
								TradeLogin1.values11927 = values;
								TradeLogin1.keys11927 = keys;
							} else if (tableId.equals("11917")) {
								TradeLogin1.values11917 = values;
								TradeLogin1.keys11917 = keys;
							} else if (tableId.equals("11909")) {
								TradeLogin1.values11909 = values;
								TradeLogin1.keys11909 = keys;
							} else if (tableId.equals("11913")) {
								TradeLogin1.values11913 = values;
								TradeLogin1.keys11913 = keys;
							} else if (tableId.equals("11907")) {
								TradeLogin1.values11907 = values;
								TradeLogin1.keys11907 = keys;
							} else if (tableId.equals("11137")) {
								TradeLogin1.values11137 = values;
								TradeLogin1.keys11137 = keys;
							} else if (tableId.equals("12075")) {
								TradeLogin1.values12075 = values;
								TradeLogin1.keys12075 = keys;
							}
							TradeDataCleaner.dictIds[t] = tableId;
							TradeDataCleaner.dictValues[t] = values;
							TradeDataCleaner.dictKeys[t] = keys;
						}
						localStore.save(30);
						localStore.close();
						localStore.save(31);
						localStore.close();
						localStore.save(32);
						localStore.close();

						String[][] accounts = new String[accountCount][2];
						for (int i = 0; i < accountCount; i++) {
							accounts[i][0] = reply.getValue(i + 1, "1021");// exchangetype
							accounts[i][1] = reply.getValue(i + 1, "1019");// stockcode
						}
						TradeSession.accounts = accounts;

						saveAccountRecord();
						TradeDataCleaner.entrustName = entrustNameEdit.getText().toString();
						localStore.save(34);

						localStore.close();
						TradeSession.loggedIn = true;
						AppState.menuIndex = 0;

						startScreen(TradeMenuNew.class);
						finish();

						closeScreen(30021);
						closeScreen(3003);
						closeScreen(3004);
						closeScreen(30023);

						if (pendingWindow != null) {
							pendingWindow.finish();
						}
						TradeManager.getInstance().register(this);
					}
				}
			}
		}
		if (response.getRequestCode() == 1) {
			if (!reply.isSuccess()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} else {
				String[][] accounts = new String[reply.getRowCount()][2];
				for (int i = 0; i < accounts.length; i++) {
					accounts[i][0] = reply.getValue(i, "1021"); // exchangetype
					accounts[i][1] = reply.getValue(i, "1019"); // stockcode
				}
				TradeSession.accounts = accounts;
				if (lastAccount == null) {
					int j = 0;
					int found = 0;
					String typeCode = typeCodes[typeSpinner.getSelectedItemPosition()];
					String accountText = accountEdit.getText().toString();
					while (j < TradeDataCleaner.savedAccounts.length) {
						if ((typeCode.equals(TradeDataCleaner.savedAccounts[j][0])) && (accountText.equals(TradeDataCleaner.savedAccounts[j][1])) && (departCode.equals(TradeDataCleaner.savedAccounts[j][2]))) {
							found = 1;
							break;
						}
						j++;
					}
					if (found == 0) {
						String[][] history = new String[TradeDataCleaner.savedAccounts.length + 1][0];
						System.arraycopy(TradeDataCleaner.savedAccounts, 0, history, 0, TradeDataCleaner.savedAccounts.length);

						history[(-1 + history.length)] = new String[3];
						history[(-1 + history.length)][0] = typeCode;
						history[(-1 + history.length)][1] = accountText;
						history[(-1 + history.length)][2] = departCode;
						TradeDataCleaner.savedAccounts = history;

						localStore.save(25);
					}

					needsAccountInfo = true;
				} else {
					saveAccountRecord();
					TradeDataCleaner.entrustName = entrustNameEdit.getText().toString();
					localStore.save(34);
					localStore.close();
					TradeSession.loggedIn = true;
					AppState.menuIndex = 0;
					startScreen(TradeMenuNew.class);
					finish();

					closeScreen(30021);
					closeScreen(3003);
					closeScreen(3004);
					closeScreen(30023);

					if (pendingWindow != null) {
						pendingWindow.finish();
					}
					TradeManager.getInstance().register(this);
				}
			}
		}
		hasPendingRequest = false;
	}

	private static int boundCount(int count, int max) {
		return Math.max(0, Math.min(count, max));
	}

	public String getTypeName(String code) {
		String name = "无";

			for (int i = 0; i < typeTable.length; i++) {

				if ((!code.equals(this.typeTable[i][0])) && (!code.equals(this.typeTable[i][1])))
					continue;

				name = this.typeTable[i][1];
				break;
			}
			return name;
	}

	public void showErrorToast(int code) {
		if (code == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (code == 0) {
			Toast toast = Toast.makeText(this, "　　账号密码都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (code == 3) {
			Toast toast = Toast.makeText(this, "　　未读取到服务器IP。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (code == 6) {
			Toast toast = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}

		return super.onKeyDown(keyCode, event);
	}

}
