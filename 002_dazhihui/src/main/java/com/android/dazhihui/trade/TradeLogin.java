package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.DrawUtils;

/**
 * 登录界面
 *
 */
public class TradeLogin extends WindowsManager {
	public static int sessionLimit = -1;

	
	private String type = null, account = null, depart = null;
	private String[][] typeName = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" },
			{ "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" },
			{ "10", "B股特别转让" } };
	int typeNameSelected = 0;
	
	EditText accountEdit;
	EditText passwordEdit;
	private Spinner spinner;
	private TradeDataCleaner dc;
	private Button loginBtn;
	
	private static WindowsManager t_activity;
	
	private boolean needInfo = false, needLocal = false, needCleaner = false;
	
	
	@Override
	public void onCreate() {
		AppUtils.log("Network.sSerTradeIP:" + NetConfig.tradeServerAddress);
		screenId = 3002;
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		account = bundle.getString("account");
		depart = bundle.getString("depart");
		setContentView(R.layout.tradelogin_layout);
		spinner = (Spinner) findViewById(R.id.tl_spinner);
		accountEdit = (EditText) findViewById(R.id.tl_account);
		passwordEdit = (EditText) findViewById(R.id.tl_et3);
		if (type != null) {
			String[] labels = new String[1];
			for (int i = 0; i < typeName.length; i++) {
				if (typeName[i][0].equals(type)) {
					typeNameSelected = i;
					labels[0] = typeName[i][1];
					break;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, labels);
			spinner.setVisibility(1);
			spinner.setClickable(false);
			spinner.setAdapter(adapter);
		} else {
			requestAccountTypes();
		}
		if (account != null) {
			String s = TradeSession.formatAccount(account);
			accountEdit.setText(s);
			accountEdit.setFocusable(false);
		}

		loginBtn = (Button) findViewById(R.id.tl_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String accountStr = accountEdit.getText().toString();
				String passwordStr = passwordEdit.getText().toString();
				if (accountStr.length() == 0 || passwordStr.length() == 0) {
					showLoginMessage(0);
				} else {
					showLoginMessage(1);
					requestLogin();
				}
			}
		});

		dc = new TradeDataCleaner(this);
		dc.close();
	}

	@Override
	public void checkPending() {
		if (needInfo) {
			requestAccountList();
			needInfo = false;
		}
		if (needLocal) {
			checkSession();
			needLocal = false;
		}

		if (needCleaner) {
			clean();
			needCleaner = false;
		}
	}

	@Override
	public void onWindowPause() {
	}

	public void requestLogin() {
		String accountStr = accountEdit.getText().toString();
		String passwordStr = passwordEdit.getText().toString();
		TradeRequest rp = new TradeRequest("11100");
		rp.put("1205", "13");
		rp.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]);
		rp.put("1016", account == null ? accountStr : account);
		rp.put("1019", account != null ? account : accountStr);
		rp.put("1005", depart == null ? "" : depart);
		rp.put("1030", passwordStr);
		rp.put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		rp.put("1329", TradeDataCleaner.checkToken);
		rp.put("1330", "1");
		rp.put("1021", typeName[typeNameSelected][0]);
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				rp.getBytes()) };
		NetworkRequest request = new NetworkRequest(packets,
				21000, screenId);
		sendRequest(request, 0);
	}
	
	public static void setT_activity(WindowsManager t_activity) {
		TradeLogin.t_activity = t_activity;
	}

	private static int boundedCount(int declared, String pairs) {
		if (declared < 0) {
			return 0;
		}
		return Math.min(declared, pairs.length());
	}

	public void requestAccountList() {
		TradeRequest rp = TradeSession.createRequest("11154");
		rp.put("1206", "0");
		rp.put("1277", "40");
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				rp.getBytes()) };
		NetworkRequest request = new NetworkRequest(packets,
				21000, screenId);
		sendRequest(request, 1);
	}

	public void checkSession() {
		accountEdit.getText().toString();
		TradeRequest rp = new TradeRequest("13006");
		rp.put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]);
		rp.put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1]);
		rp.put("1021", typeName[typeNameSelected][0]);
		rp.put("1016", account == null ? TradeLogin1.account : account);
		rp.put("1019", account == null ? TradeLogin1.account : account);
		rp.put("1005", depart);
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				rp.getBytes()) };
		NetworkRequest request = new NetworkRequest(packets,
				21000, screenId);
		sendRequest(request, 2);
	}
	
	public void clean() {
		clearDictionaries();
		TradeRequest rp = TradeSession
				.createRequest("12064");
		rp.put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				rp.getBytes()) };
		NetworkRequest request = new NetworkRequest(packets,
				21000, screenId);
		sendRequest(request, 3);
	}
	
	public void clearDictionaries() {
		TradeLogin1.values11133 = TradeLogin1.keys11133 = null;
		TradeLogin1.values11105 = TradeLogin1.keys11105 = null;
		TradeLogin1.values11147 = TradeLogin1.keys11147 = null;
		TradeLogin1.values11135 = TradeLogin1.keys11135 = null;
		TradeLogin1.values11141 = TradeLogin1.keys11141 = null;
		TradeLogin1.values11143 = TradeLogin1.keys11143 = null;
		TradeLogin1.values11149 = TradeLogin1.keys11149 = null;
		TradeLogin1.values11151 = TradeLogin1.keys11151 = null;
		TradeLogin1.values11165 = TradeLogin1.keys11165 = null;
		TradeLogin1.values11125 = TradeLogin1.keys11125 = null;
		TradeLogin1.values11927 = TradeLogin1.keys11927 = null;
		TradeLogin1.values11917 = TradeLogin1.keys11917 = null;
		TradeLogin1.values11909 = TradeLogin1.keys11909 = null;
		TradeLogin1.values11913 = TradeLogin1.keys11913 = null;
		TradeLogin1.values11907 = TradeLogin1.keys11907 = null;
		TradeLogin1.values11137 = TradeLogin1.keys11137 = null;
		TradeLogin1.values12075 = TradeLogin1.keys12075 = null;
	}

	protected int changeAccountType(int flag, int position) {
		if (flag == 0) {
			String name = typeName[position][1];
			String accountStr = account;
			if (accountStr == null) {
				accountStr = "";
			}
			if (accountStr.startsWith("A") || accountStr.startsWith("C")) {
				accountStr = accountStr.substring(1);
				accountEdit.setText(accountStr);
			}
			// 上海A股帐号前加A，上海B股帐号前加C
			if (name.indexOf("上海A股") >= 0) {
				accountEdit.setText("A" + accountStr);
				accountEdit.setSelection(1);
			} else if (name.indexOf("上海B股") >= 0) {
				accountEdit.setText("C" + accountStr);
				accountEdit.setSelection(1);
			} else {
				accountEdit.setText("");
			}
		}
		return position;
	}

	/**
	 * 处理网路数据
	 */
	@Override
	public void onResponse(NetworkResponse response) {

		TradePacket[] packets = response.getTradePackets();

		if (response.getRequestId() == -1369) {

		} else if (packets == null) {
			if (response.getRequestId() == 0) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginRequest(null);

			}

		} else {
			String string = ResponseReader.toText(packets[0].getData());
			TradeRequest rp = TradeRequest.parse(packets[0].getData());
			if (response.getRequestId() == 2) {
				if (!rp.isSuccess()) {
					Toast toast = Toast.makeText(this, rp.getMessage(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TradeSession.setLoginRequest(null);
				} else {
					TradeSession.loggedIn = true;
					AppState.menuIndex = 0;
					changeTo(TradeMenu.class);
					finish();
					if (t_activity != null) {
						t_activity.finish();
					}
					TradeManager.getInstance().register(this);
				}
			}
			if (response.getRequestId() == 0) {
				if (!rp.isSuccess()) {
					Toast toast = Toast.makeText(this, rp.getMessage(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TradeSession.setLoginRequest(null);
				} else {
					AppState.tradeLoginTime = System.currentTimeMillis();
					AppState.lastTradeTime = System.currentTimeMillis();
					TradeSession
							.setLoginRequest(new TradeRequest(null)
									.put("21010", rp.get(0, "21010"))
									.put("1205", "13")
									.put("1207", rp.get(0, "1207"))
									.put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
									.put("1005", rp.get(0, "1005"))
									.put("1016", rp.get(0, "1016"))
									.put("1030",
											passwordEdit.getText().toString()));
					TradeSession
							.setSessionInfo(rp.get(0, "1215"),
									rp.get(0, "1216"));
					TradeLogin1.account = accountEdit.getText().toString();
					TradeLogin1.password = passwordEdit.getText().toString();
					depart = rp.get(0, "1005");
					
					String max = rp.get(0, "1322");
					if (max != null && !max.equals("")) {
						sessionLimit = Integer.parseInt(max);
					}
					
					String token = rp.get(0, "1329");
					if (token != null && !TradeDataCleaner.checkToken.equals(token)) {
						TradeDataCleaner cleaner = new TradeDataCleaner(
								this.getApplication());
						cleaner.close();
						TradeDataCleaner.checkToken = token;
						cleaner.save(29);
						cleaner.close();
					}

					String update = rp.get(0, "1331");
					if (update != null && update.length() != 0) {
						if (!update.substring(1, 2).equals("1")) {
							// 字典未更新，使用本地保存的字典
							for (int i = 0; i < TradeDataCleaner.dictIds.length; i++) {
								String dictId = TradeDataCleaner.dictIds[i];
								String[] values = TradeDataCleaner.dictValues[i];
								String[] keys = TradeDataCleaner.dictKeys[i];
								
								if (dictId.equals("11133"))
								{
									TradeLogin1.values11133 = values;
									TradeLogin1.keys11133 = keys;
								}
								else if (dictId.equals("11105"))
								{
									TradeLogin1.values11105 = values;
									TradeLogin1.keys11105 = keys;
								}
								else if (dictId.equals("11147"))
								{
									TradeLogin1.values11147 = values;
									TradeLogin1.keys11147 = keys;
								}
								else if (dictId.equals("11135"))
								{
									TradeLogin1.values11135 = values;
									TradeLogin1.keys11135 = keys;
								}
								else if (dictId.equals("11141"))
								{
									TradeLogin1.values11141 = values;
									TradeLogin1.keys11141 = keys;
								}
								else if (dictId.equals("11143"))
								{
									TradeLogin1.values11143 = values;
									TradeLogin1.keys11143 = keys;
								}
								else if (dictId.equals("11149"))
								{
									TradeLogin1.values11149 = values;
									TradeLogin1.keys11149 = keys;
								}
								else if (dictId.equals("11151"))
								{
									TradeLogin1.values11151 = values;
									TradeLogin1.keys11151 = keys;
								}
								else if (dictId.equals("11165"))
								{
									TradeLogin1.values11165 = values;
									TradeLogin1.keys11165 = keys;
								}
								else if (dictId.equals("11125"))
								{
									TradeLogin1.values11125 = values;
									TradeLogin1.keys11125 = keys;
								}
								else if (dictId.equals("11927"))
								{
									TradeLogin1.values11927 = values;
									TradeLogin1.keys11927 = keys;
								}
								else if (dictId.equals("11917"))
								{
									TradeLogin1.values11917 = values;
									TradeLogin1.keys11917 = keys;
								}
								else if (dictId.equals("11909"))
								{
									TradeLogin1.values11909 = values;
									TradeLogin1.keys11909 = keys;
								}
								else if (dictId.equals("11913"))
								{
									TradeLogin1.values11913 = values;
									TradeLogin1.keys11913 = keys;
								}
								else if (dictId.equals("11907"))
								{
									TradeLogin1.values11907 = values;
									TradeLogin1.keys11907 = keys;
								}
								else if (dictId.equals("11137"))
								{
									TradeLogin1.values11137 = values;
									TradeLogin1.keys11137 = keys;
								}
								else if (dictId.equals("12075"))
								{
									TradeLogin1.values12075 = values;
									TradeLogin1.keys12075 = keys;
								}
							}
							// 第二个21000字段的值为帐户记录数，7为"\u000121000="的长度
							int first = string.indexOf("\u000121000=");
							int accountCount = 0;
							if (first != -1) {
								first = first + 7;
								int valueStart = string.indexOf("\u000121000=", first);
								int valueEnd = -1;
								if (valueStart != -1) {
									valueStart = valueStart + 7;
									valueEnd = string.indexOf("\1", valueStart);
								}
								if (valueEnd != -1 && valueEnd > valueStart) {
									String count = string.substring(valueStart, valueEnd).trim();
									accountCount = DrawUtils.parseIntSafe(count);
								}
							}
							String[][] accounts = new String[accountCount][2];
							for (int i = 0; i < accountCount; i++) {
								accounts[i][0] = rp.get(1 + i, "1021");
								accounts[i][1] = rp.get(1 + i, "1019");
							}
							TradeSession.accounts = accounts;
							if (account == null) {
								String accountType = typeName[typeNameSelected][0];
								String accountStr = accountEdit.getText().toString();
								boolean found = false;
								for (int i = 0; i < TradeDataCleaner.savedAccounts.length; i++) {
									if (accountType.equals(TradeDataCleaner.savedAccounts[i][0])
											&& accountStr.equals(TradeDataCleaner.savedAccounts[i][1])
											&& depart.equals(TradeDataCleaner.savedAccounts[i][2])) {
										found = true;
										break;
									}
								}
								if (!found) {
									String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
									System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
									grownAccounts[grownAccounts.length - 1] = new String[] { accountType,
											accountStr, depart };
									TradeDataCleaner.savedAccounts = grownAccounts;
									dc.save(25);
								}
								needLocal = true;
							} else {
								TradeSession.loggedIn = true;
								AppState.menuIndex = 0;
								changeTo(TradeMenu.class);
								finish();
								if (t_activity != null) {
									t_activity.finish();
								}
								TradeManager.getInstance().register(this);
							}
						} else {
							int first = string.indexOf("\u000121000=");
							int accountCount = 0;
							if (first != -1) {
								first = first + 7;
								int valueStart = string.indexOf("\u000121000=",
										first);
								int valueEnd = -1;
								if (valueStart != -1) {
									valueStart = valueStart + 7;
									valueEnd = string.indexOf("\1", valueStart);
								}
								if (valueEnd != -1 && valueEnd > valueStart) {
									String count = string.substring(valueStart,
											valueEnd).trim();
									accountCount = DrawUtils.parseIntSafe(count);
								}
							}
							// 帐户记录之后为字典记录
							int blocks = rp.getRowCount() - accountCount - 1;
							TradeDataCleaner.dictIds = new String[blocks];
							TradeDataCleaner.dictValues = new String[blocks][];
							TradeDataCleaner.dictKeys = new String[blocks][];
							for (int i = 0; i < blocks; i++) {
								String entry = rp.get(i + accountCount + 1, "1326");
								int kPointer = entry.indexOf(",");
								String dictId = entry.substring(0,
										kPointer);
								String value = entry.substring(kPointer + 1);
								int countEnd = value.indexOf(",");
								String kvPairs = value
										.substring(countEnd + 1);
								int pairCount = boundedCount(Integer.parseInt(value
										.substring(0, countEnd)), kvPairs);
								String[] keys = new String[pairCount];
								String[] values = new String[pairCount];
								for (int j = 0; j < pairCount; j++) {
									int keyPointer = kvPairs.indexOf("=");
									int valuePointer = kvPairs.indexOf(":");
									int endPointer = kvPairs.indexOf(",");
									keys[j] = "";
									values[j] = "";
									if (keyPointer >= 0 && valuePointer > keyPointer) {
										String k = kvPairs.substring(0, keyPointer);
										String v = kvPairs.substring(
												keyPointer + 1, valuePointer);

										keys[j] = k;
										values[j] = v;
									}
									kvPairs = kvPairs.substring(endPointer + 1);
								}
								
								if (dictId.equals("11133"))
								{
									TradeLogin1.values11133 = values;
									TradeLogin1.keys11133 = keys;
								}
								else if (dictId.equals("11105"))
								{
									TradeLogin1.values11105 = values;
									TradeLogin1.keys11105 = keys;
								}
								else if (dictId.equals("11147"))
								{
									TradeLogin1.values11147 = values;
									TradeLogin1.keys11147 = keys;
								}
								else if (dictId.equals("11135"))
								{
									TradeLogin1.values11135 = values;
									TradeLogin1.keys11135 = keys;
								}
								else if (dictId.equals("11141"))
								{
									TradeLogin1.values11141 = values;
									TradeLogin1.keys11141 = keys;
								}
								else if (dictId.equals("11143"))
								{
									TradeLogin1.values11143 = values;
									TradeLogin1.keys11143 = keys;
								}
								else if (dictId.equals("11149"))
								{
									TradeLogin1.values11149 = values;
									TradeLogin1.keys11149 = keys;
								}
								else if (dictId.equals("11151"))
								{
									TradeLogin1.values11151 = values;
									TradeLogin1.keys11151 = keys;
								}
								else if (dictId.equals("11165"))
								{
									TradeLogin1.values11165 = values;
									TradeLogin1.keys11165 = keys;
								}
								else if (dictId.equals("11125"))
								{
									TradeLogin1.values11125 = values;
									TradeLogin1.keys11125 = keys;
								}
								else if (dictId.equals("11927"))
								{
									TradeLogin1.values11927 = values;
									TradeLogin1.keys11927 = keys;
								}
								else if (dictId.equals("11917"))
								{
									TradeLogin1.values11917 = values;
									TradeLogin1.keys11917 = keys;
								}
								else if (dictId.equals("11909"))
								{
									TradeLogin1.values11909 = values;
									TradeLogin1.keys11909 = keys;
								}
								else if (dictId.equals("11913"))
								{
									TradeLogin1.values11913 = values;
									TradeLogin1.keys11913 = keys;
								}
								else if (dictId.equals("11907"))
								{
									TradeLogin1.values11907 = values;
									TradeLogin1.keys11907 = keys;
								}
								else if (dictId.equals("11137"))
								{
									TradeLogin1.values11137 = values;
									TradeLogin1.keys11137 = keys;
								}
								else if (dictId.equals("12075"))
								{
									TradeLogin1.values12075 = values;
									TradeLogin1.keys12075 = keys;
								}
								TradeDataCleaner.dictIds[i] = dictId;
								TradeDataCleaner.dictValues[i] = values;
								TradeDataCleaner.dictKeys[i] = keys;
							}

							dc.save(30);
							dc.close();
							dc.save(31);
							dc.close();
							dc.save(32);
							dc.close();
							
							String[][] accounts = new String[accountCount][2];
							for (int i = 0; i < accountCount; i++) {
								accounts[i][0] = rp.get(1 + i, "1021");
								accounts[i][1] = rp.get(1 + i, "1019");
							}
							TradeSession.accounts = accounts;
							if (account == null) {
								String accountType = typeName[typeNameSelected][0];
								String accountStr = accountEdit.getText().toString();
								boolean found = false;
								for (int i = 0; i < TradeDataCleaner.savedAccounts.length; i++) {
									if (accountType.equals(TradeDataCleaner.savedAccounts[i][0])
											&& accountStr
													.equals(TradeDataCleaner.savedAccounts[i][1])
											&& depart.equals(TradeDataCleaner.savedAccounts[i][2])) {
										found = true;
										break;
									}
								}
								if (!found) {
									String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
									System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
									grownAccounts[grownAccounts.length - 1] = new String[] {
											accountType, accountStr, depart };
									TradeDataCleaner.savedAccounts = grownAccounts;
									dc.save(25);
								}
								needLocal = true;
							} else {
								TradeSession.loggedIn = true;
								AppState.menuIndex = 0;
								changeTo(TradeMenu.class);
								finish();
								if (t_activity != null) {
									t_activity.finish();
								}
								TradeManager.getInstance().register(this);
							}
						}
					} else {
						needCleaner = true;
					}
				}
			} else if (response.getRequestId() == 3) {
				if (rp.isSuccess()) {
					int rowCount = rp.getRowCount();
					for (int i = 0; i < rowCount; i++) {
						String entry = rp.get(i, "1326");
						int kPointer = entry.indexOf(",");
						String dictId = entry.substring(0,
								kPointer);
						String value = entry.substring(kPointer + 1);
						int countEnd = value.indexOf(",");
						String kvPairs = value
								.substring(countEnd + 1);
						int pairCount = boundedCount(Integer.parseInt(value
								.substring(0, countEnd)), kvPairs);
						String[] keys = new String[pairCount];
						String[] values = new String[pairCount];
						for (int j = 0; j < pairCount; j++) {
							int keyPointer = kvPairs.indexOf("=");
							int valuePointer = kvPairs.indexOf(":");
							int endPointer = kvPairs.indexOf(",");
							keys[j] = "";
							values[j] = "";
							if (keyPointer >= 0 && valuePointer > keyPointer) {
								String k = kvPairs.substring(0, keyPointer);
								String v = kvPairs.substring(
										keyPointer + 1, valuePointer);

								keys[j] = k;
								values[j] = v;
							}
							kvPairs = kvPairs.substring(endPointer + 1);
						}
						
						if (dictId.equals("11133"))
						{
							TradeLogin1.values11133 = values;
							TradeLogin1.keys11133 = keys;
						}
						else if (dictId.equals("11105"))
						{
							TradeLogin1.values11105 = values;
							TradeLogin1.keys11105 = keys;
						}
						else if (dictId.equals("11147"))
						{
							TradeLogin1.values11147 = values;
							TradeLogin1.keys11147 = keys;
						}
						else if (dictId.equals("11135"))
						{
							TradeLogin1.values11135 = values;
							TradeLogin1.keys11135 = keys;
						}
						else if (dictId.equals("11141"))
						{
							TradeLogin1.values11141 = values;
							TradeLogin1.keys11141 = keys;
						}
						else if (dictId.equals("11143"))
						{
							TradeLogin1.values11143 = values;
							TradeLogin1.keys11143 = keys;
						}
						else if (dictId.equals("11149"))
						{
							TradeLogin1.values11149 = values;
							TradeLogin1.keys11149 = keys;
						}
						else if (dictId.equals("11151"))
						{
							TradeLogin1.values11151 = values;
							TradeLogin1.keys11151 = keys;
						}
						else if (dictId.equals("11165"))
						{
							TradeLogin1.values11165 = values;
							TradeLogin1.keys11165 = keys;
						}
						else if (dictId.equals("11125"))
						{
							TradeLogin1.values11125 = values;
							TradeLogin1.keys11125 = keys;
						}
						else if (dictId.equals("11927"))
						{
							TradeLogin1.values11927 = values;
							TradeLogin1.keys11927 = keys;
						}
						else if (dictId.equals("11917"))
						{
							TradeLogin1.values11917 = values;
							TradeLogin1.keys11917 = keys;
						}
						else if (dictId.equals("11909"))
						{
							TradeLogin1.values11909 = values;
							TradeLogin1.keys11909 = keys;
						}
						else if (dictId.equals("11913"))
						{
							TradeLogin1.values11913 = values;
							TradeLogin1.keys11913 = keys;
						}
						else if (dictId.equals("11907"))
						{
							TradeLogin1.values11907 = values;
							TradeLogin1.keys11907 = keys;
						}
						else if (dictId.equals("11137"))
						{
							TradeLogin1.values11137 = values;
							TradeLogin1.keys11137 = keys;
						}
						else if (dictId.equals("12075"))
						{
							TradeLogin1.values12075 = values;
							TradeLogin1.keys12075 = keys;
						}
					}
					needInfo = true;
				} else {
					needInfo = true;
				}
			} else if (response.getRequestId() == 1) {
				if (rp.isSuccess()) {
					int blocks = rp.getRowCount();
					String[][] accounts = new String[blocks][2];
					for (int i = 0; i < blocks; i++) {
						accounts[i][0] = rp.get(i, "1021");
						accounts[i][1] = rp.get(i, "1019");
					}
					TradeSession.accounts = accounts;
					if (account == null) {
						String accountType = typeName[typeNameSelected][0];
						String accountStr = accountEdit.getText().toString();
						boolean exist = false;
						for (int i = 0; i < TradeDataCleaner.savedAccounts.length; i++) {
							if (accountType.equals(TradeDataCleaner.savedAccounts[i][0])
									&& accountStr.equals(TradeDataCleaner.savedAccounts[i][1])
									&& depart.equals(TradeDataCleaner.savedAccounts[i][2])) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
							System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
							grownAccounts[grownAccounts.length - 1] = new String[] { accountType,
									accountStr, depart };
							TradeDataCleaner.savedAccounts = grownAccounts;
							dc.save(25);
						}
						needLocal = true;
					} else {
						TradeSession.loggedIn = true;
						AppState.menuIndex = 0;
						changeTo(TradeMenu.class);
						finish();
						if (t_activity != null) {
							t_activity.finish();
						}
						TradeManager.getInstance().register(this);
					}
				} else {
					Toast toast = Toast.makeText(this, rp.getMessage(),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (response.getRequestId() == 4) {
				if (!rp.isSuccess()) {
					String[] spinItems = new String[typeName.length];
					for (int i = 0; i < typeName.length; i++) {
						spinItems[i] = typeName[i][1];
					}
					spinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> spinItemsAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, spinItems);
					spinItemsAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(spinItemsAdapter);
					spinner.setVisibility(1);
					spinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									typeNameSelected = changeAccountType(0, position);
								}

								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
					return;
				}
				int blocks = rp.getRowCount();
				if (blocks <= 0) {
					String[] spinItems = new String[typeName.length];
					for (int i = 0; i < typeName.length; i++) {
						spinItems[i] = typeName[i][1];
					}
					spinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> spinItemsAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, spinItems);
					spinItemsAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(spinItemsAdapter);
					spinner.setVisibility(1);
					spinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									typeNameSelected = changeAccountType(0, position);
								}

								public void onNothingSelected(AdapterView<?> parent) {

								}
							});
					return;
				}
				String[] strings = new String[blocks];
				for (int i = 0; i < blocks; i++) {
					strings[i] = rp.get(i, "1021");
				}
				typeName = TradeSession.toTypeNames(strings);
				String[] spinItems = new String[typeName.length];
				for (int i = 0; i < typeName.length; i++) {
					spinItems[i] = typeName[i][1];
				}
				spinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> spinItemsAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, spinItems);
				spinItemsAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinItemsAdapter);
				spinner.setVisibility(1);
				spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								typeNameSelected = changeAccountType(0, position);
							}

							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
			}
		}
	}

	/**
	 * 不显示菜单
	 */
	@Override
	public void createMenu(Menu menu) {
	}

	@Override
	public void onOptionsItemSelected(int index) {
	}

	@Override
	public void onException(Exception e) {
		 
	}

	public void showLoginMessage(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this,
					"　　交易帐号、交易密码都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (account == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("accobool", false);
				changeTo(AccountList.class, bundle);
			}
			finish();
			break;
		}
		return false;
	}

	public void requestAccountTypes() {
		TradeRequest rp = new TradeRequest("12010");
		rp.put("1205", "13");
		rp.put("1208", "0");
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				rp.getBytes()) };
		NetworkRequest request = new NetworkRequest(packets,
				21000, screenId);
		sendRequest(request, 4);
	}
}
