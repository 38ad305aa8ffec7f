package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.android.dazhihui.util.RandomCodeGenerator;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

/**
 * 交易登录（通用）：与券商握手，取帐户类型，以帐号、交易密码和本地校验码登录（11100）。
 * 登录成功后保存登录记录和各查询功能的列表字典，进入交易菜单。
 *
 * The dictionaries the logins receive (1326: function, count, "name=field:" items) are kept here
 * for every trade screen: keysNNNNN are the column names and valuesNNNNN the field codes of the
 * list of function NNNNN.
 */
public class TradeLogin1 extends WindowsManager {
	public static String account;
	public static String password;

	public static String[] keys11105, values11105, keys11125, values11125, keys11133, values11133,
			keys11135, values11135, keys11137, values11137, keys11141, values11141, keys11143,
			values11143, keys11147, values11147, keys11149, values11149, keys11151, values11151,
			keys11165, values11165, keys11907, values11907, keys11909, values11909, keys11913,
			values11913, keys11917, values11917, keys11927, values11927, keys12075, values12075;

	/** 1325: the dictionaries a login asks for. */
	static final String DICTIONARIES = "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075";

	private static final String[][] typeTable = { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" } };

	Spinner accountSpinner;
	EditText accountInput;
	EditText passwordInput;
	Spinner verifyModeSpinner;
	EditText randomCodeInput;
	TextView randomCodeView;
	String randomCode;
	/** Verify mode codes of the spinner: "b" asks the shown code back. */
	String[] typeValues = { "b" };
	private String[] typeNames = { "本地验证" };
	private String[] accountTypes;
	private EditText entrustNameInput;
	private TradeDataCleaner localStore;
	private byte[] clientNonce;

	@Override
	public void onCreate() {
		screenId = 3002;
		localStore = new TradeDataCleaner(this);
		localStore.close();

		setContentView(R.layout.framemain_layout);
		((TitleView) findViewById(R.id.mainmenu_upbar)).setTitle("委托登录");
		TaskBar taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setBarType(14);
		taskBar.setCurrentItem(5);
		((BottomButton) findViewById(R.id.mainmenu_button)).setCurrentButton(3);
		((RelativeLayout) findViewById(R.id.table_center)).addView(inflateView(R.layout.account_login_layout2tongyong));

		entrustNameInput = (EditText) findViewById(R.id.entrust_name);
		accountSpinner = (Spinner) findViewById(R.id.accountlogin_type);
		accountInput = (EditText) findViewById(R.id.accountlogin_sp1);
		passwordInput = (EditText) findViewById(R.id.accountlogin_password);
		verifyModeSpinner = (Spinner) findViewById(R.id.accountlogin_yanzhengfs);
		randomCodeInput = (EditText) findViewById(R.id.accountlogin_yanzhengsr);
		randomCodeView = (TextView) findViewById(R.id.tl_login);

		entrustNameInput.setText(TradeSession.getEntrustName());
		// 最近一次登录的帐号
		if (TradeDataCleaner.accountRecords != null && TradeDataCleaner.accountRecords.length > 0)
			accountInput.setText(TradeDataCleaner.accountRecords[0][2]);
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
		modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		verifyModeSpinner.setAdapter(modeAdapter);
		randomCode = new RandomCodeGenerator().generate();
		randomCodeView.setText(String.valueOf(randomCode));

		((Button) findViewById(R.id.accountlogin_button3)).setOnClickListener(new TradeLogin1LoginClickListener(this));
		((Button) findViewById(R.id.accountlogin_shanchu_button)).setOnClickListener(new TradeLogin1RemoveAccountListener(this));

		sendKeyExchange();
		requestAccountTypes();
	}

	/**
	 * 握手：券商编号、方式 1（券商密钥）、本地随机数；应答在 6 号请求中校验并设置会话密钥。
	 */
	private void sendKeyExchange() {
		clientNonce = TradePacket.randomBytes(16);
		ResponseReader writer = new ResponseReader();
		writer.writeBytes(TradePacket.padString(TradeDataCleaner.brokerTable[AppState.brokerIndex][0], 20));
		writer.writeInt(1);
		writer.writeBytes(TradePacket.padString("", 20));
		writer.writeBytes(clientNonce);
		writer.writeInt(TradePacket.nextRequestId());
		TradePacket[] packets = { new TradePacket(13, writer.toBytes()) };
		sendRequest(new NetworkRequest(packets, 20000, screenId), 6);
	}

	public void requestAccountTypes() {
		TradeRequest request = new TradeRequest("12010").put("1205", "13").put("1208", "0");
		TradeViews.send(this, request, 4);
	}

	final void doLogin() {
		String verifyMode = typeValues[verifyModeSpinner.getSelectedItemPosition()];
		String token = "";
		if (TradeDataCleaner.entrustName.equals(entrustNameInput.getText().toString()))
			token = TradeDataCleaner.checkToken;
		TradeRequest request = new TradeRequest("11100").put("1205", "13")
				.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("1016", accountInput.getText().toString())
				.put("1019", accountInput.getText().toString())
				.put("1005", "")
				.put("1030", passwordInput.getText().toString())
				.put("1332", verifyMode)
				.put("1325", DICTIONARIES)
				.put("1329", token)
				.put("1330", "1")
				.put("1021", selectedAccountType());
		TradeViews.send(this, request, 0);
	}

	private String selectedAccountType() {
		int position = accountSpinner.getSelectedItemPosition();
		if (accountTypes == null || position < 0 || position >= accountTypes.length)
			return typeTable[0][0];
		return accountTypes[position];
	}

	public void showLoginHint(int type) {
		String text;
		if (type == 0)
			text = "　　交易帐号、交易密码都必须填写。";
		else if (type == 2)
			text = "　　验证码输入错误。";
		else if (type == 3)
			text = "　　未读取到服务器IP。";
		else
			text = "　　正在登录，请稍候……";
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			if (response.getRequestCode() == 0) {
				showMessage("　　连接失败，请重试!");
				TradeSession.setLoginRequest(null);
			}
			return;
		}
		if (response.getRequestCode() == 6) {
			checkKeyExchange(new ResponseReader(packets[0].getData()));
			return;
		}
		TradeRequest answer = TradeRequest.parse(packets[0].getData());
		if (response.getRequestCode() == 4) {
			String[] types;
			if (answer.isSuccess() && answer.getRowCount() > 0) {
				types = new String[answer.getRowCount()];
				for (int i = 0; i < types.length; i++)
					types[i] = answer.get(i, "1021");
			} else {
				types = new String[typeTable.length];
				for (int i = 0; i < types.length; i++)
					types[i] = typeTable[i][0];
			}
			accountTypes = types;
			String[][] names = TradeSession.toTypeNames(types);
			String[] labels = new String[names.length];
			for (int i = 0; i < labels.length; i++)
				labels[i] = names[i][1];
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(adapter);
		} else if (response.getRequestCode() == 0) {
			if (!answer.isSuccess()) {
				showMessage(answer.getMessage());
				TradeSession.setLoginRequest(null);
				randomCode = new RandomCodeGenerator().generate();
				randomCodeView.setText(String.valueOf(randomCode));
				return;
			}
			loginDone(answer, ResponseReader.toText(packets[0].getData()));
		}
	}

	/**
	 * 校验服务器的握手应答：摘要 = MD5(服务器随机数 + 券商密钥 + 本地随机数)，用它解开的密文须等于服务器随机数。
	 */
	private void checkKeyExchange(ResponseReader reader) {
		boolean verified = reader.readBoolean();
		byte[] serverNonce = reader.readBytes(16);
		byte[] encrypted = reader.readBytes(16);
		int sessionId = reader.readInt();
		if (!verified) {
			new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(R.string.confirm, new TradeLogin1QuitOkListener(this))
					.setOnCancelListener(new TradeLogin1QuitCancelListener(this)).show();
			return;
		}
		byte[] key = TradeDataCleaner.brokerTable[AppState.brokerIndex][1].getBytes();
		byte[] material = new byte[serverNonce.length + key.length + clientNonce.length];
		System.arraycopy(serverNonce, 0, material, 0, serverNonce.length);
		System.arraycopy(key, 0, material, serverNonce.length, key.length);
		System.arraycopy(clientNonce, 0, material, serverNonce.length + key.length, clientNonce.length);
		byte[] digest = CryptoUtil.digest(material);
		if (!TradePacket.bytesEqual(serverNonce, ByteUtil.decrypt(encrypted, digest))) {
			new AlertDialog.Builder(this).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new TradeLogin1ExitOkListener(this))
					.setOnCancelListener(new TradeLogin1ExitCancelListener(this)).show();
		} else {
			TradePacket.setSessionKey(digest, sessionId);
		}
	}

	private void loginDone(TradeRequest answer, String text) {
		finishLogin(this, answer, text, entrustNameInput.getText().toString(), accountInput.getText().toString(),
				passwordInput.getText().toString(), selectedAccountType());
	}

	/**
	 * 登录成功（11100 的应答 answer，原文 text）：保存登录字段、帐户、字典和登录记录，进入交易菜单。
	 */
	static void finishLogin(WindowsManager screen, TradeRequest answer, String text, String entrustName,
			String loginAccount, String loginPassword, String accountType) {
		TradeDataCleaner localStore = new TradeDataCleaner(screen);
		AppState.tradeLoginTime = System.currentTimeMillis();
		AppState.lastTradeTime = System.currentTimeMillis();
		TradeSession.setLoginRequest(new TradeRequest(null).put("21010", answer.get(0, "21010"))
				.put("1205", "13")
				.put("1207", answer.get(0, "1207"))
				.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("1005", answer.get(0, "1005"))
				.put("1016", answer.get(0, "1016"))
				.put("1030", loginPassword));
		TradeSession.setSessionInfo(answer.get(0, "1215"), answer.get(0, "1216"));
		account = loginAccount;
		password = loginPassword;

		String token = answer.get(0, "1329");
		if (token != null && !TradeDataCleaner.checkToken.equals(token)) {
			TradeDataCleaner.checkToken = token;
			localStore.save(29);
		}

		// 第二个 21000 字段为帐户记录数，帐户记录之后为字典记录
		int accountCount = 0;
		int pos = text.indexOf("\u000121000=");
		if (pos != -1) {
			pos = text.indexOf("\u000121000=", pos + 7);
			if (pos != -1) {
				int end = text.indexOf("\u0001", pos + 7);
				if (end > pos + 7) {
					try {
						accountCount = Integer.parseInt(text.substring(pos + 7, end).trim());
					} catch (NumberFormatException e) {
						accountCount = 0;
					}
				}
			}
		}
		accountCount = Math.max(0, Math.min(accountCount, answer.getRowCount() - 1));
		String[][] accounts = new String[accountCount][2];
		for (int i = 0; i < accountCount; i++) {
			accounts[i][0] = answer.get(i + 1, "1021");
			accounts[i][1] = answer.get(i + 1, "1019");
		}
		TradeSession.accounts = accounts;

		String flags = answer.get(0, "1331");
		if (flags != null && flags.length() > 1 && flags.charAt(1) == '1') {
			// 服务器给出新字典，保存
			int count = answer.getRowCount() - accountCount - 1;
			TradeDataCleaner.dictIds = new String[count];
			TradeDataCleaner.dictValues = new String[count][];
			TradeDataCleaner.dictKeys = new String[count][];
			for (int i = 0; i < count; i++)
				readDictionary(answer.get(i + accountCount + 1, "1326"), i);
			localStore.save(30);
			localStore.save(31);
			localStore.save(32);
		}
		for (int i = 0; i < TradeDataCleaner.dictIds.length; i++)
			setDictionary(TradeDataCleaner.dictIds[i], TradeDataCleaner.dictValues[i], TradeDataCleaner.dictKeys[i]);

		// 登录记录（39）：本次帐号放在第 0 位
		String[] record = { entrustName, answer.get(0, "1005") == null ? "" : answer.get(0, "1005"), loginAccount,
				accountType, "", TradeSession.format1021(accountType) };
		String[][] old = TradeDataCleaner.accountRecords == null ? new String[0][] : TradeDataCleaner.accountRecords;
		java.util.Vector rows = new java.util.Vector();
		rows.addElement(record);
		for (int i = 0; i < old.length; i++) {
			if (!(record[0].equals(old[i][0]) && record[2].equals(old[i][2])))
				rows.addElement(old[i]);
		}
		TradeDataCleaner.accountRecords = new String[rows.size()][];
		rows.copyInto(TradeDataCleaner.accountRecords);
		localStore.save(39);
		TradeDataCleaner.entrustName = entrustName;
		localStore.save(34);
		localStore.close();

		TradeSession.loggedIn = true;
		AppState.menuIndex = 0;
		screen.startScreen(TradeMenuNew.class);
		screen.finish();
		TradeManager.getInstance().register(screen);
	}

	/** 1326: "功能号,个数,名称=字段:...,名称=字段:...," into dictionary row i. */
	private static void readDictionary(String line, int row) {
		String id = "";
		String[] values = new String[0];
		String[] keys = new String[0];
		int comma = line == null ? -1 : line.indexOf(',');
		if (comma > 0) {
			id = line.substring(0, comma);
			String rest = line.substring(comma + 1);
			comma = rest.indexOf(',');
			if (comma > 0) {
				int count;
				try {
					count = Integer.parseInt(rest.substring(0, comma).trim());
				} catch (NumberFormatException e) {
					count = 0;
				}
				String items = rest.substring(comma + 1);
				count = Math.max(0, Math.min(count, items.length()));
				values = new String[count];
				keys = new String[count];
				for (int k = 0; k < count; k++) {
					int eq = items.indexOf('=');
					int colon = items.indexOf(':');
					int next = items.indexOf(',');
					keys[k] = eq >= 0 ? items.substring(0, eq) : "";
					values[k] = eq >= 0 && colon > eq ? items.substring(eq + 1, colon) : "";
					items = next >= 0 ? items.substring(next + 1) : "";
				}
			}
		}
		TradeDataCleaner.dictIds[row] = id;
		TradeDataCleaner.dictValues[row] = values;
		TradeDataCleaner.dictKeys[row] = keys;
	}

	static void setDictionary(String id, String[] values, String[] keys) {
		if ("11105".equals(id)) { values11105 = values; keys11105 = keys; }
		else if ("11125".equals(id)) { values11125 = values; keys11125 = keys; }
		else if ("11133".equals(id)) { values11133 = values; keys11133 = keys; }
		else if ("11135".equals(id)) { values11135 = values; keys11135 = keys; }
		else if ("11137".equals(id)) { values11137 = values; keys11137 = keys; }
		else if ("11141".equals(id)) { values11141 = values; keys11141 = keys; }
		else if ("11143".equals(id)) { values11143 = values; keys11143 = keys; }
		else if ("11147".equals(id)) { values11147 = values; keys11147 = keys; }
		else if ("11149".equals(id)) { values11149 = values; keys11149 = keys; }
		else if ("11151".equals(id)) { values11151 = values; keys11151 = keys; }
		else if ("11165".equals(id)) { values11165 = values; keys11165 = keys; }
		else if ("11907".equals(id)) { values11907 = values; keys11907 = keys; }
		else if ("11909".equals(id)) { values11909 = values; keys11909 = keys; }
		else if ("11913".equals(id)) { values11913 = values; keys11913 = keys; }
		else if ("11917".equals(id)) { values11917 = values; keys11917 = keys; }
		else if ("11927".equals(id)) { values11927 = values; keys11927 = keys; }
		else if ("12075".equals(id)) { values12075 = values; keys12075 = keys; }
	}

	private void showMessage(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
