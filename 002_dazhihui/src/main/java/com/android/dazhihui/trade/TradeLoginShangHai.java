package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.RandomCodeGenerator;

public class TradeLoginShangHai extends WindowsManager {
	int accountTypeIndex;
	private Spinner accountTypeSpinner;
	EditText accountInput;
	private String accountTypeParam = null;
	private String presetAccount = null;
	private String departId;
	private TradeDataCleaner tradeDb;
	private Button loginButton;
	EditText passwordInput;
	EditText captchaInput;
	TextView captchaView;
	Spinner loginModeSpinner;
	private static final String[] loginModeLabels = {"验证码", "动态口令"};
	private ArrayAdapter loginModeAdapter;
	public static String[] keys11133, values11133, keys11105, values11105, keys11147, values11147, keys11135, values11135, keys11141,
			values11141, keys11143, values11143, keys11149, values11149, keys11151, values11151, keys11125, values11125, keys11927,
			values11927, keys11917, values11917, keys12093, values12093, keys12099, values12099, keys12097, values12097, keys11909,
			values11909, keys11913, values11913, keys11907, values11907, keys11137, values11137, keys11165, values11165, keys12075,
			values12075;
	public static Integer tradeLimit;
	public static Integer loginType;
	public static int retryLimit = -1;
	public static String savedAccount;
	public static String savedPassword;
	private String[][] accountTypes = {
		{"0", "资金帐户"},
		{"1", "客户号"},
		{"3", "上海A股"},
		{"5", "上海B股"},
		{"2", "深圳A股"},
		{"4", "深圳B股"},
		{"9", "A股特别转让"},
		{"10", "B股特别转让"}};
	public String riskDisclaimer = "本着对投资者负责的态度,示例券商在此郑重提醒投资者,示例券商手机理财系统是指用户通过无线互联网络,用手机等无线终端进行行情浏览,自行下达证券交易指令,获取成交结果及其他相关资讯的一种服务方式.投资者在得到服务的同时存在以下风险:\n"
			+ "由于无线通信网、互联网上存在恶意攻击、感染病毒的可能性,无线通信网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况，行情信息及其他证券信息可能会出现错误或延迟；手机内的证券交易、资讯信息及相关信息可能被他人获知，投资者须谨慎保管手机和信息，如投资者由于丢失或泄露交易密码和资金密码可能导致投资者被仿冒身份从事交易等，由此带来的经济损失的风险；\n"
			+ "投资者的移动通信设备（手机）配置、性能或软件系统与所提供的交易系统不相匹配，无法下达委托或委托失败；\n" + "如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n" + "由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险。\n" + "证券监督管理机关认定的其它风险。\n"
			+ "手机理财仅需要投资者支付移动信号提供商收取的GPRS流量费，（建议客户使用流量包月）软件使用无需再支付使用费。\n" + "本人已经阅读并充分了解上述风险，现申请开通手机理财并自愿承担开通此项业务后因上述风险引致的一切后果。\n";
	String captchaCode;
	private String safetyLevel = "0";
	private int noticeCount = 0;
	private String noticeText = "";
	int loginModeIndex = 0;
	private static WindowsManager parentWindow;
	private boolean pendingAccountListRequest = false;
	private boolean pendingLoginRequest = false;
	private boolean pendingTradeFieldsRequest = false;

	public static void setParentWindow(WindowsManager window) {
		TradeLoginShangHai.parentWindow = window;
	}

	private static int boundedCount(int count, int max) {
		return Math.max(0, Math.min(count, max));
	}

	final void sendLoginRequest() {
		String account = this.accountInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		String brokerCode = TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
		String accountValue = presetAccount != null ? presetAccount : account;
		String departValue = (departId == null) ? "" : departId;
		TradeRequest req = (new TradeRequest("12120")).set("1205", "13").set("1203", brokerCode).set("1016", accountValue)
				.set("1005", departValue).set("1030", password).set("1207", "0");
		TradePacket[] reqs = {new TradePacket(req.encode())};
		sendRequest(new NetworkRequest(reqs, 21000, screenId), 9);
	}

	private void enterTradeMenu() {
		TradeSession.loggedIn = true;
		AppState.currentPage = 0;
		if (loginType.intValue() == 1) {
			showDisclaimer();
		} else {
			if (!this.showPwdSafetyWarning(this.safetyLevel, this.noticeText)) {
				changeTo(TradeMenu.class);
			}
			this.finish();
			if (parentWindow != null)
				parentWindow.finish();
			TradeManager.getInstance().register(this);
		}
	}

	private void parseLoginNotice(TradeRequest response) {
		String s = response.getString(0, "1416");
		if (s != null && s.length() > 0)
			this.safetyLevel = s;
		this.noticeCount = response.getInt(0, "1291");
		if (this.noticeCount > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.noticeCount; i++) {
				sb.append(response.getString(i, "1292"));
				sb.append('\n');
			}
			this.noticeText = sb.toString();
		}
	}

	private boolean showPwdSafetyWarning(String s, String text) {
		boolean flag = false;
		if (AppState.isCtSet())
			Toast.makeText(this, "PWD Safety Level: " + s, Toast.LENGTH_SHORT).show();
		if (!text.equals("")) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			if (s.equals("0")) {
				bundle.putInt("type", WarnActivity.TYPE_LOW_SAFETY);
				bundle.putString("body", text);
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else {
				bundle.putInt("type", WarnActivity.TYPE_MEDIUM_SAFETY);
				bundle.putString("body", text);
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
			flag = true;
		}
		return flag;
	}

	void sendCaptchaLogin(String verifyCode) {
		String account = this.accountInput.getText().toString();
		String password = this.passwordInput.getText().toString();
		String accountValue = presetAccount != null ? presetAccount : account;
		String clientValue = presetAccount == null ? account : presetAccount;
		String departValue = (departId == null) ? "" : departId;
		String fieldIds = "21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165," + "12093,12099,12097,11927,12093,12075";
		System.out.println("TYPES [spinnerId] [0]:" + accountTypes[accountTypeIndex][0]);
		TradeRequest request = (new TradeRequest("11100")).set("1205", "13").set("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).set("1016", clientValue)
				.set("1019", accountValue).set("1005", departValue).set("1030", password).set("1325", fieldIds)
				.set("1329", TradeDataCleaner.checkToken).set("1330", "1").set("1021", accountTypes[accountTypeIndex][0])
				.set("1332", verifyCode);
		TradePacket[] reqs = {new TradePacket(request.encode())};
		sendRequest(new NetworkRequest(reqs, 21000, screenId), 0);
	}

	@Override
	public void initView() {
		screenId = 3002;
		Bundle b = getIntent().getExtras();
		accountTypeParam = b.getString("type");
		presetAccount = b.getString("account");
		departId = b.getString("depart");
		this.setContentView(R.layout.tradeloginshanghai_layout);
		accountTypeSpinner = (Spinner) findViewById(R.id.tl_spinner);
		accountInput = (EditText) findViewById(R.id.tl_account);
		passwordInput = (EditText) findViewById(R.id.tl_et3);
		// 账户类型
		if (accountTypeParam != null) { // 预设帐号类型
			String[] labels = new String[1];
			for (int i = 0; i < accountTypes.length; i++) {
				if (accountTypes[i][0].equals(accountTypeParam)) {
					accountTypeIndex = i;
					labels[0] = accountTypes[i][1];
					break;
				}
			}
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, labels);
			accountTypeSpinner.setVisibility(View.INVISIBLE);
			accountTypeSpinner.setClickable(false);
			accountTypeSpinner.setAdapter(adapter);
		} else {
			requestAccountTypes();
		}
		if (presetAccount != null) { // 预设账户
			accountInput.setText(TradeSession.formatAccount(presetAccount));
			accountInput.setFocusable(false);
		}
		// 动态口令
		loginModeSpinner = (Spinner) findViewById(R.id.login_spinner);
		loginModeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, loginModeLabels);
		loginModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loginModeSpinner.setAdapter(loginModeAdapter);
		loginModeSpinner.setOnItemSelectedListener(new TradeLoginShangHaiSpinnerListener(this));
		// 验证码
		captchaView = (TextView) findViewById(R.id.tl_login);
		captchaView.setVisibility(View.VISIBLE);
		captchaCode = (new RandomCodeGenerator()).generate();
		captchaView.setText(String.valueOf(captchaCode));
		captchaView.setOnClickListener(new TradeLoginShangHaiFetchClickListener(this));
		captchaInput = (EditText) findViewById(R.id.et_login);
		// 登录
		loginButton = (Button) findViewById(R.id.tl_btn);
		loginButton.setOnClickListener(new TradeLoginShangHaiSubmitClickListener(this));
		tradeDb = new TradeDataCleaner(this);
		tradeDb.close();
	}

	@Override
	public void checkPending() {
		if (pendingAccountListRequest) {
			requestAccountList();
			pendingAccountListRequest = false;
		}
		if (pendingLoginRequest) {
			requestLoginInfo();
			pendingLoginRequest = false;
		}
		if (pendingTradeFieldsRequest) {
			requestTradeFields();
			pendingTradeFieldsRequest = false;
		}
	}

	public void requestAccountTypes() {
		TradeRequest request = (new TradeRequest("12010")).set("1205", "13").set("1208", "0");
		TradePacket[] vector = {new TradePacket(request.encode())};
		sendRequest(new NetworkRequest(vector, 21000, screenId), 4);
	}

	public void requestAccountList() {
		TradeRequest request = TradeSession.createRequest("11154").set("1206", "0").set("1277", "40");
		TradePacket[] vector = {new TradePacket(request.encode())};
		sendRequest(new NetworkRequest(vector, 21000, screenId), 1);
	}

	public void requestLoginInfo() {
		accountInput.getText().toString();
		TradeRequest request = (new TradeRequest("13006")).set("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.set("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1]).set("1021", accountTypes[accountTypeIndex][0]).set("1016", presetAccount == null ? savedAccount : presetAccount)
				.set("1019", presetAccount == null ? savedAccount : presetAccount).set("1005", departId);
		TradePacket[] vector = {new TradePacket(request.encode())};
		sendRequest(new NetworkRequest(vector, 21000, screenId), 2);
	}

	public void requestTradeFields() {
		clearCachedFields();
		TradeRequest request = TradeSession.createRequest("12064").set("1325",
				"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165," + "11927,12093,12099,12097,12093,12075");
		TradePacket[] vector = {new TradePacket(request.encode())};
		sendRequest(new NetworkRequest(vector, 21000, screenId), 3);
	}

	public void clearCachedFields() {
		keys11133 = null;
		values11133 = null;
		keys11105 = null;
		values11105 = null;
		keys11147 = null;
		values11147 = null;
		keys11135 = null;
		values11135 = null;
		keys11141 = null;
		values11141 = null;
		keys11143 = null;
		values11143 = null;
		keys11149 = null;
		values11149 = null;
		keys11151 = null;
		values11151 = null;
		values11165 = null;
		keys11165 = null;
		keys11125 = null;
		values11125 = null;
		keys11927 = null;
		values11927 = null;
		keys11917 = null;
		values11917 = null;
		keys12093 = null;
		values12093 = null;
		keys12097 = null;
		values12097 = null;
		keys12099 = null;
		values12099 = null;
		keys11909 = null;
		values11909 = null;
		keys11913 = null;
		values11913 = null;
		keys11907 = null;
		values11907 = null;
		keys11137 = null;
		values11137 = null;
		keys12075 = null;
		values12075 = null;
	}

	public void showDisclaimer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示消息").setMessage(this.riskDisclaimer)
				.setPositiveButton("确定", new TradeLoginShangHaiRetryListener(this))
				.setNegativeButton("取消", new TradeLoginShangHaiDialogDismissListener(this));
		builder.show();
	}

	@Override
	public void onCreateMenu(Menu menu) {

	}

	@Override
	public void handleTradeResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		int requestType = response.getRequestId();
		if (requestType != -1369) {
			if (packets == null) {
				if (response.getRequestId() == 0) {
					Toast toast = Toast.makeText(this, new StringBuilder().append("　　连接失败，请重试!").toString(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TradeSession.setLoginRequest(null);
				}
			} else {
				String buffer = ResponseReader.decode(packets[0].getData());
				TradeRequest r = TradeRequest.parse(packets[0].getData());
				if (response.getRequestId() == 2) {
					if (!r.isOk()) {
						Toast toast = Toast.makeText(this, r.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						TradeSession.setLoginRequest(null);
						return;
					}
					enterTradeMenu();
				}
				if (response.getRequestId() == 9) {
					String msg = r.getString(0, "1208");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("开通手机委托").setMessage(msg).setPositiveButton("确定", new TradeLoginShangHaiDialogCloseListener(this));
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				if (response.getRequestId() == 0) {
					if (!r.isOk()) {
						String message = r.getMessage();
						Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						TradeSession.setLoginRequest(null);
					} else {
						AppState.loginTime = System.currentTimeMillis();
						AppState.lastActionTime = System.currentTimeMillis();
						TradeRequest loginRequest = new TradeRequest(null).set("21010", r.getString(0, "21010")).set("1205", "13")
								.set("1207", r.getString(0, "1207")).set("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
								.set("1005", r.getString(0, "1005")).set("1016", r.getString(0, "1016"))
								.set("1030", this.passwordInput.getText().toString());
						TradeSession.setLoginRequest(loginRequest);
						TradeSession.setSessionInfo(r.getString(0, "1215"), r.getString(0, "1216"));
						TradeLoginShangHai.savedAccount = this.accountInput.getText().toString();
						TradeLoginShangHai.savedPassword = this.passwordInput.getText().toString();
						this.departId = r.getString(0, "1005");
						TradeLoginShangHai.tradeLimit = r.getInt(0, "1562");
						TradeLoginShangHai.loginType = r.getInt(0, "1459");
						String levelText = r.getString(0, "1322");
						if (levelText != null && !levelText.equals(""))
							TradeLoginShangHai.retryLimit = Integer.parseInt(levelText);
						this.parseLoginNotice(r);
						String token = r.getString(0, "1329");
						if (token != null && !TradeDataCleaner.checkToken.equals(token)) {
							TradeDataCleaner cleaner = new TradeDataCleaner(getApplication());
							cleaner.close();
							TradeDataCleaner.checkToken = token;
							cleaner.save(29);
							cleaner.close();
						}
						String mark = r.getString(0, "1331");
						if (mark != null && mark.length() != 0) { // 字典更新标识
							if (!mark.substring(1, 2).equals("1")) {
								for (int i = 0; i < TradeDataCleaner.dictIds.length; i++) {
									String dictName = TradeDataCleaner.dictIds[i];
									String[] keys = TradeDataCleaner.dictKeys[i];
									String[] values = TradeDataCleaner.dictValues[i];
									if (dictName.equals("11133")) {
										TradeLoginShangHai.keys11133 = keys;
										TradeLoginShangHai.values11133 = values;
									} else if (dictName.equals("11105")) {
										TradeLoginShangHai.keys11105 = keys;
										TradeLoginShangHai.values11105 = values;
									} else if (dictName.equals("11147")) {
										TradeLoginShangHai.keys11147 = keys;
										TradeLoginShangHai.values11147 = values;
									} else if (dictName.equals("11135")) {
										TradeLoginShangHai.keys11135 = keys;
										TradeLoginShangHai.values11135 = values;
									} else if (dictName.equals("11141")) {
										TradeLoginShangHai.keys11141 = keys;
										TradeLoginShangHai.values11141 = values;
									} else if (dictName.equals("11143")) {
										TradeLoginShangHai.keys11143 = keys;
										TradeLoginShangHai.values11143 = values;
									} else if (dictName.equals("11149")) {
										TradeLoginShangHai.keys11149 = keys;
										TradeLoginShangHai.values11149 = values;
									} else if (dictName.equals("11151")) {
										TradeLoginShangHai.keys11151 = keys;
										TradeLoginShangHai.values11151 = values;
									} else if (dictName.equals("11165")) {
										TradeLoginShangHai.keys11165 = keys;
										TradeLoginShangHai.values11165 = values;
									} else if (dictName.equals("11125")) {
										TradeLoginShangHai.keys11125 = keys;
										TradeLoginShangHai.values11125 = values;
									} else if (dictName.equals("11927")) {
										TradeLoginShangHai.keys11927 = keys;
										TradeLoginShangHai.values11927 = values;
									} else if (dictName.equals("11917")) {
										TradeLoginShangHai.keys11917 = keys;
										TradeLoginShangHai.values11917 = values;
									} else if (dictName.equals("12093")) {
										TradeLoginShangHai.keys12093 = keys;
										TradeLoginShangHai.values12093 = values;
									} else if (dictName.equals("12097")) {
										TradeLoginShangHai.keys12097 = keys;
										TradeLoginShangHai.values12097 = values;
									} else if (dictName.equals("12099")) {
										TradeLoginShangHai.keys12099 = keys;
										TradeLoginShangHai.values12099 = values;
									} else if (dictName.equals("11909")) {
										TradeLoginShangHai.keys11909 = keys;
										TradeLoginShangHai.values11909 = values;
									} else if (dictName.equals("11913")) {
										TradeLoginShangHai.keys11913 = keys;
										TradeLoginShangHai.values11913 = values;
									} else if (dictName.equals("11907")) {
										TradeLoginShangHai.keys11907 = keys;
										TradeLoginShangHai.values11907 = values;
									} else if (dictName.equals("11137")) {
										TradeLoginShangHai.keys11137 = keys;
										TradeLoginShangHai.values11137 = values;
									} else if (dictName.equals("12075")) {
										TradeLoginShangHai.keys12075 = keys;
										TradeLoginShangHai.values12075 = values;
									}
								}
								int j = 0;
								int k = buffer.indexOf("\u000121000=");
								if (k != -1) {
									k += 7;
									j = buffer.indexOf("\u000121000=", k);
									k = j == -1 ? -1 : buffer.indexOf("\u0001", j + 7);
									j += 7;
									if (k != -1 && k > j) {
										String countText = buffer.substring(j, k).trim();
										j = DrawUtils.parseIntSafe(countText);
									} else
										j = 0;
								}
								j = boundedCount(j, r.getRowCount() - 1);
								String[][] accounts = new String[j][2];
								for (int typeIndex = 0; typeIndex < j; typeIndex++) {
									accounts[typeIndex][0] = r.getString(typeIndex + 1, "1021");
									accounts[typeIndex][1] = r.getString(typeIndex + 1, "1019");
								}
								TradeSession.accounts = accounts;
								if (this.presetAccount == null) {
									String accountType = accountTypes[this.accountTypeIndex][0];
									String account = this.accountInput.getText().toString();
									int found = 0;
									String[] saved = null; // table lines
									for (int typeIndex = 0; typeIndex < TradeDataCleaner.savedAccounts.length; typeIndex++) {
										saved = TradeDataCleaner.savedAccounts[typeIndex];
										if (accountType.equals(saved[0]) && account.equals(saved[1])
												&& this.departId.equals(saved[2])) {
											found = 1;
											break;
										}
									}
									if (found == 0) {
										String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
										System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
										grownAccounts[grownAccounts.length - 1] = new String[]{accountType, account, this.departId};
										TradeDataCleaner.savedAccounts = grownAccounts;
										this.tradeDb.save(25);
									}
									this.pendingLoginRequest = true;
									return;
								}
								enterTradeMenu();
								return;
							}
							int accountCount = 0;
							int k = buffer.indexOf("\u000121000=");
							if (k != -1) {
								k += 7;
								accountCount = buffer.indexOf("\u000121000=", k);
								k = accountCount == -1 ? -1 : buffer.indexOf("\u0001", accountCount + 7);
								accountCount += 7;
								if (k != -1 && k > accountCount) {
									String countText = buffer.substring(accountCount, k).trim();
									accountCount = DrawUtils.parseIntSafe(countText);
								} else
									accountCount = 0;
							}
							accountCount = boundedCount(accountCount, r.getRowCount() - 1);
							int dictCount = r.getRowCount() - accountCount - 1;
							TradeDataCleaner.dictIds = new String[dictCount];
							TradeDataCleaner.dictKeys = new String[dictCount][];
							TradeDataCleaner.dictValues = new String[dictCount][];
							for (int i = 0; i < dictCount; i++) {
								String entry = r.getString(i + accountCount + 1, "1326");
								int pos = entry == null ? -1 : entry.indexOf(",");
								if (pos < 0) {
									TradeDataCleaner.dictIds[i] = "";
									TradeDataCleaner.dictKeys[i] = new String[0];
									TradeDataCleaner.dictValues[i] = new String[0];
									continue;
								}
								String dictName = entry.substring(0, pos);
								String rest = entry.substring(pos + 1);
								pos = rest.indexOf(",");
								int count = pos < 0 ? 0 : boundedCount(DrawUtils.parseIntSafe(rest.substring(0, pos)), rest.length());
								rest = rest.substring(pos + 1);
								String keys[] = new String[count];
								String values[] = new String[count];
								for (int l = 0; l < count; l++) {
									pos = rest.indexOf("=");
									int colon = rest.indexOf(":");
									int comma = rest.indexOf(",");
									keys[l] = "";
									values[l] = "";
									if (pos < 0 || colon <= pos)
										continue;
									String key = rest.substring(0, pos);
									keys[l] = rest.substring(pos + 1, colon);
									values[l] = key;
									rest = rest.substring(comma + 1);
								}
								// Check name, assign members
								if (dictName.equals("11133")) {
									keys11133 = keys;
									values11133 = values;
								} else if (dictName.equals("11105")) {
									keys11105 = keys;
									values11105 = values;
								} else if (dictName.equals("11147")) {
									keys11147 = keys;
									values11147 = values;
								} else if (dictName.equals("11135")) {
									keys11135 = keys;
									values11135 = values;
								} else if (dictName.equals("11141")) {
									keys11141 = keys;
									values11141 = values;
								} else if (dictName.equals("11143")) {
									keys11143 = keys;
									values11143 = values;
								} else if (dictName.equals("11149")) {
									keys11149 = keys;
									values11149 = values;
								} else if (dictName.equals("11151")) {
									keys11151 = keys;
									values11151 = values;
								} else if (dictName.equals("11165")) {
									keys11165 = keys;
									values11165 = values;
								} else if (dictName.equals("11125")) {
									keys11125 = keys;
									values11125 = values;
								} else if (dictName.equals("11927")) {
									keys11927 = keys;
									values11927 = values;
								} else if (dictName.equals("11917")) {
									keys11917 = keys;
									values11917 = values;
								} else if (dictName.equals("12093")) {
									keys12093 = keys;
									values12093 = values;
								} else if (dictName.equals("12097")) {
									keys12097 = keys;
									values12097 = values;
								} else if (dictName.equals("12099")) {
									keys12099 = keys;
									values12099 = values;
								} else if (dictName.equals("11909")) {
									keys11909 = keys;
									values11909 = values;
								} else if (dictName.equals("11913")) {
									keys11913 = keys;
									values11913 = values;
								} else if (dictName.equals("11907")) {
									keys11907 = keys;
									values11907 = values;
								} else if (dictName.equals("11137")) {
									keys11137 = keys;
									values11137 = values;
								} else if (dictName.equals("12075")) {
									keys12075 = keys;
									values12075 = values;
								}
								TradeDataCleaner.dictIds[i] = dictName;
								TradeDataCleaner.dictKeys[i] = keys;
								TradeDataCleaner.dictValues[i] = values;
							}
							this.tradeDb.save(30);
							tradeDb.close();
							this.tradeDb.save(31);
							tradeDb.close();
							this.tradeDb.save(32);
							tradeDb.close();
							String[][] accounts = new String[accountCount][2];
							for (int typeIndex = 0; typeIndex < accountCount; typeIndex++) {
								accounts[typeIndex][0] = r.getString(typeIndex + 1, "1021");
								accounts[typeIndex][1] = r.getString(typeIndex + 1, "1019");
							}
							TradeSession.accounts = accounts;
							if (this.presetAccount == null) {
								String accountType = accountTypes[this.accountTypeIndex][0];
								String account = this.accountInput.getText().toString();
								int found = 0;
								String[] saved = null; // table lines
								for (int typeIndex = 0; typeIndex < TradeDataCleaner.savedAccounts.length; typeIndex++) {
									saved = TradeDataCleaner.savedAccounts[typeIndex];
									if (accountType.equals(saved[0]) && account.equals(saved[1])
											&& this.departId.equals(saved[2])) {
										found = 1;
										break;
									}
								}
								if (found == 0) {
									String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
									System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
									grownAccounts[grownAccounts.length - 1] = new String[]{accountType, account, this.departId};
									TradeDataCleaner.savedAccounts = grownAccounts;
									this.tradeDb.save(25);
								}
								this.pendingLoginRequest = true;
								return;
							}
							enterTradeMenu();
							return;
						}
						this.pendingTradeFieldsRequest = true;
					}
				} else if (response.getRequestId() == 3) {
					if (r.isOk()) {
						int dataCount = r.getRowCount();
						for (int i = 0; i < dataCount; i++) {
							String entry = r.getString(i, "1326");
							int k = entry == null ? -1 : entry.indexOf(",");
							if (k < 0)
								continue;
							String dictName = entry.substring(0, k);
							String rest = entry.substring(k + 1);
							k = rest.indexOf(",");
							int count = k < 0 ? 0 : boundedCount(DrawUtils.parseIntSafe(rest.substring(0, k)), rest.length());
							rest = rest.substring(k + 1);
							String keys[] = new String[count];
							String values[] = new String[count];
							for (int j = 0; j < count; j++) {
								k = rest.indexOf("=");
								int colon = rest.indexOf(":");
								int comma = rest.indexOf(",");
								keys[j] = "";
								values[j] = "";
								if (k < 0 || colon <= k)
									continue;
								String key = rest.substring(0, k);
								keys[j] = rest.substring(k + 1, colon);
								values[j] = key;
								rest = rest.substring(comma + 1);
							}
							// Check name, assign members
							if (dictName.equals("11133")) {
								keys11133 = keys;
								values11133 = values;
							} else if (dictName.equals("11105")) {
								keys11105 = keys;
								values11105 = values;
							} else if (dictName.equals("11147")) {
								keys11147 = keys;
								values11147 = values;
							} else if (dictName.equals("11135")) {
								keys11135 = keys;
								values11135 = values;
							} else if (dictName.equals("11141")) {
								keys11141 = keys;
								values11141 = values;
							} else if (dictName.equals("11143")) {
								keys11143 = keys;
								values11143 = values;
							} else if (dictName.equals("11149")) {
								keys11149 = keys;
								values11149 = values;
							} else if (dictName.equals("11151")) {
								keys11151 = keys;
								values11151 = values;
							} else if (dictName.equals("11165")) {
								keys11165 = keys;
								values11165 = values;
							} else if (dictName.equals("11125")) {
								keys11125 = keys;
								values11125 = values;
							} else if (dictName.equals("11927")) {
								keys11927 = keys;
								values11927 = values;
							} else if (dictName.equals("11917")) {
								keys11917 = keys;
								values11917 = values;
							} else if (dictName.equals("12093")) {
								keys12093 = keys;
								values12093 = values;
							} else if (dictName.equals("12097")) {
								keys12097 = keys;
								values12097 = values;
							} else if (dictName.equals("12099")) {
								keys12099 = keys;
								values12099 = values;
							} else if (dictName.equals("11909")) {
								keys11909 = keys;
								values11909 = values;
							} else if (dictName.equals("11913")) {
								keys11913 = keys;
								values11913 = values;
							} else if (dictName.equals("11907")) {
								keys11907 = keys;
								values11907 = values;
							} else if (dictName.equals("11137")) {
								keys11137 = keys;
								values11137 = values;
							} else if (dictName.equals("12075")) {
								keys12075 = keys;
								values12075 = values;
							}
						}
						this.pendingAccountListRequest = true;
						return;
					} else {
						String message = r.getMessage();
						Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						this.pendingAccountListRequest = true;
					}
				} else if (response.getRequestId() == 1) {
					if (r.isOk()) {
						String[][] accounts = new String[r.getRowCount()][2];
						for (int i = 0; i < accounts.length; i++) {
							accounts[i][0] = r.getString(i, "1021");
							accounts[i][1] = r.getString(i, "1019");
						}
						TradeSession.accounts = accounts;
						if (this.presetAccount == null) {
							String accountType = accountTypes[this.accountTypeIndex][0];
							String account = this.accountInput.getText().toString();
							int found = 0;
							String[] saved = null; // table lines
							for (int typeIndex = 0; typeIndex < TradeDataCleaner.savedAccounts.length; typeIndex++) {
								saved = TradeDataCleaner.savedAccounts[typeIndex];
								if (accountType.equals(saved[0]) && account.equals(saved[1])
										&& this.departId.equals(saved[2])) {
									found = 1;
									break;
								}
							}
							if (found == 0) {
								String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
								System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
								grownAccounts[grownAccounts.length - 1] = new String[]{accountType, account, this.departId};
								TradeDataCleaner.savedAccounts = grownAccounts;
								this.tradeDb.save(25);
							}
							this.pendingLoginRequest = true;
							return;
						}
						enterTradeMenu();
						return;
					} else {
						String message = r.getMessage();
						Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else if (response.getRequestId() == 4) {
					if (!r.isOk()) {
						String[] typeLabels = new String[accountTypes.length];
						for (int i = 0; i < typeLabels.length; i++)
							typeLabels[i] = accountTypes[i][1];
						this.accountTypeSpinner.setPrompt("请选择一种帐户类型");
						ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeLabels);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						this.accountTypeSpinner.setAdapter(adapter);
						this.accountTypeSpinner.setVisibility(View.INVISIBLE);
						this.accountTypeSpinner.setOnItemSelectedListener(new TradeLoginShangHaiSpinnerListener1(this));
						return;
					} else {
						int count = r.getRowCount();
						if (count <= 0) {
							String[] typeLabels = new String[accountTypes.length];
							for (int i = 0; i < typeLabels.length; i++)
								typeLabels[i] = accountTypes[i][1];
							this.accountTypeSpinner.setPrompt("请选择一种帐户类型");
							ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeLabels);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							this.accountTypeSpinner.setAdapter(adapter);
							this.accountTypeSpinner.setVisibility(View.INVISIBLE);
							this.accountTypeSpinner.setOnItemSelectedListener(new TradeLoginShangHaiSpinnerListener2(this));
							return;
						}
						String[] typeNames = new String[count];
						for (int i = 0; i < count; i++) {
							typeNames[i] = r.getString(i, "1021");
							System.out.println(new StringBuilder().append(typeNames[i]).append("1021").toString());
						}
						accountTypes = TradeSession.toTypeNames(typeNames);
						String[] typeLabels = new String[accountTypes.length];
						for (int i = 0; i < typeLabels.length; i++)
							typeLabels[i] = accountTypes[i][1];
						this.accountTypeSpinner.setPrompt("请选择一种帐户类型");
						ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeLabels);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						this.accountTypeSpinner.setAdapter(adapter);
						this.accountTypeSpinner.setVisibility(View.INVISIBLE);
						this.accountTypeSpinner.setOnItemSelectedListener(new TradeLoginShangHaiSpinnerListener3(this));
					}
				}
			}
		}
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onPauseHook() {
	}

	@Override
	public void onStatusChanged(int status) {
	}

	public void showLoginHint(int hintId) {
		if (hintId == 0) {
			Toast toast = Toast.makeText(this, "　　交易帐号、交易密码都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (hintId == 2) {
			Toast toast = Toast.makeText(this, "    验证码输入错误，请重新输入", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			captchaCode = (new RandomCodeGenerator()).generate();
			captchaView.setText(String.valueOf(captchaCode));
			captchaView.setVisibility(View.VISIBLE);
		} else if (hintId == 3) {
			Toast toast = Toast.makeText(this, "    动态口令不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	protected int prefixAccountByType(int typeIndex, int spinnerId) {
		int i = 0;
		if (typeIndex == 0) {
			String accountType = accountTypes[spinnerId][1];
			String account = this.presetAccount == null ? "" : this.presetAccount;
			if (account.startsWith("A") || account.startsWith("C")) {
				i = 1;
				account = account.substring(i);
				this.accountInput.setText(account);
			}
			if (accountType.indexOf("上海A股") >= 0) {
				this.accountInput.setText(new StringBuilder().append("A").append(account).toString());
				this.accountInput.setSelection(1);
			} else if (accountType.indexOf("上海B股") >= 0) {
				this.accountInput.setText(new StringBuilder().append("C").append(account).toString());
				this.accountInput.setSelection(1);
			} else {
				this.accountInput.setText("");
			}
		}
		return spinnerId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.presetAccount == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("accobool", false);
				changeTo(AccountList.class, bundle);
			}
			finish();
		}
		return false;
	}
}
