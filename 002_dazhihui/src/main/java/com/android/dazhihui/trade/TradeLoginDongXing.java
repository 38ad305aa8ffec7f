package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class TradeLoginDongXing extends WindowsManager {

	private static WindowsManager parentActivity;
	private Button loginButton;
	private EditText secondPasswordEdit;
	EditText accountEdit;
	EditText passwordEdit;

	private Spinner accountSpinner;
	private String loginType = null;
	private String presetAccount = null;
	private String departCode;
	private String accountStatus = null;

	private String[][] accountTypes = {
			{"0", "资金帐户"},   {"1", "客户号"},
			{"3", "上海A股"},  	{"5", "上海B股"},
			{"2", "深圳A股"},  	{"4", "深圳B股"},
			{"9", "A股特别转让"}, 	{"10", "B股特别转让"}};
	private boolean pendingInfoRequest = false;
	private boolean pendingBindRequest = false;
	private boolean pendingRightsRequest = false;
	int  accountTypeIndex;
	private TradeDataCleaner tradeDbHelper;

	public static int tradeFlag = -1;
	
	public static void setParentActivity(WindowsManager parent) {
		parentActivity = parent;
	}

	@Override
	public void onInit() {
		screenId = 3002;
		Bundle bundle = getIntent().getExtras();
		loginType = bundle.getString("type");
		presetAccount = bundle.getString("account");
		departCode = bundle.getString("depart");

		setContentView(R.layout.tradelogindongxing_layout);

		accountSpinner = (Spinner) findViewById(R.id.tl_spinner);
		accountEdit = (EditText) findViewById(R.id.tl_account);
		passwordEdit = (EditText) findViewById(R.id.tl_et3);
		secondPasswordEdit = (EditText) findViewById(R.id.tl_et4);
		
		if (loginType != null) {
			String[] item = new String[1];
			for (int i = 0; i < accountTypes.length; ++i) {
				if (accountTypes[i][0].equals(loginType)) {
					accountTypeIndex = i;
					item[0] = accountTypes[i][1];
					break;
				}
			}
		} else {
			requestAccountTypes();
		}

		if (presetAccount != null) {
			accountEdit.setText(TradeSession.formatAccount(presetAccount));
			accountEdit.setFocusable(false);
		}

		loginButton = (Button) findViewById(R.id.tl_btn);
		loginButton.setOnClickListener(new TradeLoginDongXingClickListener(this));

		tradeDbHelper = new TradeDataCleaner(this);
		tradeDbHelper.close();
	}

	@Override
	public void checkPending() {
		if (pendingInfoRequest) {
			requestAccountInfo();
			pendingInfoRequest = false;
		}
		if (pendingBindRequest) {
			requestLoginInfo();
			pendingBindRequest = false;
		}
		if (pendingRightsRequest) {
			requestTradeRights();
			pendingRightsRequest = false;
		}
	}

	@Override
	public void onPauseData() {
    }

	public void requestAccountTypes() {
		TradeRequest tradeRequest = new TradeRequest("12010").put("1205", "13").put("1208", "0");
		sendRequest(new NetworkRequest(new TradePacket[] {
				new TradePacket(tradeRequest.encode())}, 21000, screenId), 4);
	}
	
	public void requestAccountInfo() {
		TradeRequest tradeRequest = TradeSession.createRequest("11154").put("1206", "0").put("1277", "40");
		sendRequest(new NetworkRequest(new TradePacket[] {
				new TradePacket(tradeRequest.encode())}, 21000, screenId), 1);
	}

	public void requestLoginInfo() {
		accountEdit.getText().toString();
		
		TradeRequest tradeRequest = new TradeRequest("13006")
		        .put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
		        .put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1])
				.put("1021", accountTypes[accountTypeIndex][0])
				.put("1016", presetAccount != null ? presetAccount: lastAccount)
				.put("1019", presetAccount != null ? presetAccount: lastAccount)
				.put("1005", departCode);
		
		sendRequest(new NetworkRequest(new TradePacket[] {
				new TradePacket(tradeRequest.encode())}, 21000, screenId),
				2);
	}

	public void requestTradeRights() {
		clearCachedFields();
		
		TradeRequest tradeRequest = TradeSession.createRequest("12064").put("1325",
				"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12093,12099,12097,12093,12075");
		sendRequest(new NetworkRequest(new TradePacket[] {
				new TradePacket(tradeRequest.encode())}, 21000, screenId),
				3);
	}
	
	public void clearCachedFields() {
		valuesWithCode11133 = null;
		namesWithCode11133 = null;
		valuesWithCode11105 = null;
		namesWithCode11105 = null;
		valuesWithCode11147 = null;
		namesWithCode11147 = null;
		valuesWithCode11135 = null;
		namesWithCode11135 = null;
		valuesWithCode11141 = null;
		namesWithCode11141 = null;
		valuesWithCode11143 = null;
		namesWithCode11143 = null;
		valuesWithCode11149 = null;
		namesWithCode11149 = null;
		valuesWithCode11151 = null;
		namesWithCode11151 = null;
		valuesWithCode11165 = null;
		namesWithCode11165 = null;
		valuesWithCode11125 = null;
		namesWithCode11125 = null;
		valuesWithCode11927 = null;
		namesWithCode11927 = null;
		valuesWithCode11917 = null;
		namesWithCode11917 = null;
		valuesWithCode12093 = null;
		namesWithCode12093 = null;
		valuesWithCode12097 = null;
		namesWithCode12097 = null;
		valuesWithCode12099 = null;
		namesWithCode12099 = null;
		valuesWithCode11909 = null;
		namesWithCode11909 = null;
		valuesWithCode11913 = null;
		namesWithCode11913 = null;
		valuesWithCode11907 = null;
		namesWithCode11907 = null;
		valuesWithCode11137 = null;
		namesWithCode11137 = null;
		valuesWithCode12075 = null;
		namesWithCode12075 = null;
	}

	protected int prefillAccount(int resultCode, int inAccountIndex) {
		if (resultCode == 0) {
			int chkAcc = inAccountIndex;
			String type = accountTypes[chkAcc][1];
			String acc = (presetAccount != null) ? presetAccount : "";
			if (acc.startsWith("A") || acc.startsWith("C")) {
				acc = acc.substring(1);
				accountEdit.setText(acc);
			}
			if (type.indexOf("上海A股") >= 0) {
				accountEdit.setText("A" + acc);
				accountEdit.setSelection(1);
			} else if (type.indexOf("上海B股") >= 0) {
				accountEdit.setText("C" + acc);
				accountEdit.setSelection(1);
			} else {
				accountEdit.setText("");
			}
		}
		return inAccountIndex;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleMenuItem(int i) {
	}

	@Override
	public void onException(Exception e) {
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();

		if (response.getRequestId() == -1369) {
			return;
		}
		if (packets == null) {
			if (response.getRequestId() == 0) {
				Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginRequest(null);
			}
			return;
		}

		String responseText = ResponseReader.decode(packets[0].getData());
		TradeRequest reply = TradeRequest.parse(packets[0].getData());

		if (response.getRequestId() == 2) {
			if (!reply.isOk()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginRequest(null);
				return;
			}
			finishLogin();
		}

		if (response.getRequestId() == 0) {
			if (!reply.isOk()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginRequest(null);
			} else {
				AppState.lastTradeTime = System.currentTimeMillis();
				AppState.lastActiveTime = System.currentTimeMillis();
				TradeSession.setLoginRequest(new TradeRequest(null)
				.put("21010",reply.getString(0, "21010"))
				.put("1205","13")
				.put("1207",reply.getString(0, "1207"))
				.put("1203",TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("1005",reply.getString(0, "1005"))
				.put("1016",reply.getString(0, "1016"))			
				.put("1030",passwordEdit.getText().toString()));

				TradeSession.setSessionInfo(reply.getString(0, "1215"), reply.getString(0, "1216"));
				
				lastAccount = accountEdit.getText().toString();
				lastPassword = passwordEdit.getText().toString();
				lastSecondPassword = secondPasswordEdit.getText().toString();

				departCode = reply.getString(0, "1005");

				accountStatus = reply.getString(0, "1460");

				String fieldValue = reply.getString(0, "1322");
				if (fieldValue != null &&
						!fieldValue.equals("")) {
					tradeFlag = Integer.parseInt(fieldValue);
				}
				
				//密码安全级别提示
				applyLoginNotices(reply);

				fieldValue = reply.getString(0, "1329");
				if (fieldValue != null && !TradeDataCleaner.checkToken.equals(fieldValue)) {
					TradeDataCleaner tokenStore = new TradeDataCleaner(
							getApplication());
					tokenStore.close();
					TradeDataCleaner.checkToken = fieldValue;
					tokenStore.save(29);
					tokenStore.close();
				}

				fieldValue = reply.getString(0, "1331");
				if (fieldValue == null || fieldValue.length() == 0) {
					pendingRightsRequest = true;
					return ;
				}
				if (!fieldValue.substring(1, 2).equals("1")) {
					// the rights stored locally are still current
					for (int u = 0; u < TradeDataCleaner.dictIds.length; u++) {
						String dictId = TradeDataCleaner.dictIds[u];
						String[] values = TradeDataCleaner.dictValues[u];
						String[] names = TradeDataCleaner.dictKeys[u];
						if (dictId.equals("11133")) {
							valuesWithCode11133 = values;
							namesWithCode11133 = names;
						} else if (dictId.equals("11105")) {
							valuesWithCode11105 = values;
							namesWithCode11105 = names;
						} else if (dictId.equals("11147")) {
							valuesWithCode11147 = values;
							namesWithCode11147 = names;
						} else if (dictId.equals("11135")) {
							valuesWithCode11135 = values;
							namesWithCode11135 = names;
						} else if (dictId.equals("11141")) {
							valuesWithCode11141 = values;
							namesWithCode11141 = names;
						} else if (dictId.equals("11143")) {
							valuesWithCode11143 = values;
							namesWithCode11143 = names;
						} else if (dictId.equals("11149")) {
							valuesWithCode11149 = values;
							namesWithCode11149 = names;
						} else if (dictId.equals("11151")) {
							valuesWithCode11151 = values;
							namesWithCode11151 = names;
						} else if (dictId.equals("11165")) {
							valuesWithCode11165 = values;
							namesWithCode11165 = names;
						} else if (dictId.equals("11125")) {
							valuesWithCode11125 = values;
							namesWithCode11125 = names;
						} else if (dictId.equals("11927")) {
							valuesWithCode11927 = values;
							namesWithCode11927 = names;
						} else if (dictId.equals("11917")) {
							valuesWithCode11917 = values;
							namesWithCode11917 = names;
						} else if (dictId.equals("12093")) {
							valuesWithCode12093 = values;
							namesWithCode12093 = names;
						} else if (dictId.equals("12097")) {
							valuesWithCode12097 = values;
							namesWithCode12097 = names;
						} else if (dictId.equals("12099")) {
							valuesWithCode12099 = values;
							namesWithCode12099 = names;
						} else if (dictId.equals("11909")) {
							valuesWithCode11909 = values;
							namesWithCode11909 = names;
						} else if (dictId.equals("11913")) {
							valuesWithCode11913 = values;
							namesWithCode11913 = names;
						} else if (dictId.equals("11907")) {
							valuesWithCode11907 = values;
							namesWithCode11907 = names;
						} else if (dictId.equals("11137")) {
							valuesWithCode11137 = values;
							namesWithCode11137 = names;
						} else if (dictId.equals("12075")) {
							valuesWithCode12075 = values;
							namesWithCode12075 = names;
						}
					}

					int first = responseText
							.indexOf("\u000121000=");
					int count = 0;
					if (first != -1) {
						first += 7;
						int second = responseText
								.indexOf("\u000121000=", first);
						int valueStart = second + 7;
						int valueEnd = second == -1 ? -1 : responseText.indexOf(
								"\u0001", valueStart);
						if (valueEnd != -1 && valueEnd > valueStart) {
							count = boundedCount(DrawUtils
									.parseIntSafe(responseText
											.substring(valueStart, valueEnd).trim()),
									reply.getRowCount() - 1);
						}
					}
					
					String[][] accounts = new String[count][2];
					for (int k = 0; k < count; k++) {
						accounts[k][0] = reply.getString(k + 1, "1021");
						accounts[k][1] = reply.getString(k + 1, "1019");
					}
					TradeSession.accounts = accounts;

					if (presetAccount == null) {
						String accountType = accountTypes[accountTypeIndex][0];
						String accountStr = accountEdit.getText().toString();

						boolean exists = false;
						for (int u = 0;
								u < TradeDataCleaner.savedAccounts.length;
								++u) {
							if (accountType.equals(TradeDataCleaner.savedAccounts[u][0]) &&
									accountStr.equals(TradeDataCleaner.savedAccounts[u][1]) &&
									departCode.equals(TradeDataCleaner.savedAccounts[u][2])) {
								exists = true;
								break;
							}
						}
						if (exists == false) {
							String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
							System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
							int last = grownAccounts.length - 1;
							grownAccounts[last] = new String[3];
							grownAccounts[last][0] = accountType;
							grownAccounts[last][1] = accountStr;
							grownAccounts[last][2] = departCode;
							TradeDataCleaner.savedAccounts = grownAccounts;
							tradeDbHelper.save(25);
						}
						pendingBindRequest = true;
					} else {
						finishLogin();
					}
					return;
				}

				int first = responseText.indexOf("\u000121000=");
				int count = 0;
				if (first != -1) {
					first += 7;
					int second = responseText.indexOf(
							"\u000121000=", first);
					int valueStart = second + 7;
					int valueEnd = second == -1 ? -1 : responseText.indexOf("\u0001", valueStart);
					if (valueEnd != -1 && valueEnd > valueStart) {
						count = boundedCount(DrawUtils.parseIntSafe(responseText
								.substring(valueStart, valueEnd).trim()),
								reply.getRowCount() - 1);
					}
				}
				
				// the rows after the account rows carry the rights
				int rightsCount = Math.max(0, reply.getRowCount() - count - 1);
				TradeDataCleaner.dictIds = new String[rightsCount];
				TradeDataCleaner.dictValues = new String[rightsCount][];
				TradeDataCleaner.dictKeys = new String[rightsCount][];

				for (int u = 0; u < rightsCount; u++) {
					String entry = reply.getString(u + count + 1, "1326");
					
					int pos = entry.indexOf(",");
					String dictId = entry.substring(0, pos);
					entry = entry.substring(pos + 1);
					
					pos = entry.indexOf(",");
					int pairs = boundedCount(Integer.parseInt(entry
							.substring(0, pos)), entry.length());
					entry = entry.substring(pos + 1);
					
					// COMMA separated VALUES
					String[] values = new String[pairs];
					// COMMA separated NAMES
					String[] names = new String[pairs];
					for (int v = 0; v < pairs; ++v) {
						int eqIndex = entry.indexOf("=");
						int colonIndex = entry.indexOf(":");
						int commaIndex = entry.indexOf(",");
						values[v] = "";
						names[v] = "";
						String name = entry.substring(0, eqIndex);
						values[v] = entry.substring(eqIndex + 1, colonIndex);
						names[v] = name;
						entry = entry.substring(commaIndex + 1);
					}
					if (dictId.equals("11133")) {
						valuesWithCode11133 = values;
						namesWithCode11133 = names;
					} else if (dictId.equals("11105")) {
						valuesWithCode11105 = values;
						namesWithCode11105 = names;
					} else if (dictId.equals("11147")) {
						valuesWithCode11147 = values;
						namesWithCode11147 = names;
					} else if (dictId.equals("11135")) {
						valuesWithCode11135 = values;
						namesWithCode11135 = names;
					} else if (dictId.equals("11141")) {
						valuesWithCode11141 = values;
						namesWithCode11141 = names;
					} else if (dictId.equals("11143")) {
						valuesWithCode11143 = values;
						namesWithCode11143 = names;
					} else if (dictId.equals("11149")) {
						valuesWithCode11149 = values;
						namesWithCode11149 = names;
					} else if (dictId.equals("11151")) {
						valuesWithCode11151 = values;
						namesWithCode11151 = names;
					} else if (dictId.equals("11165")) {
						valuesWithCode11165 = values;
						namesWithCode11165 = names;
					} else if (dictId.equals("11125")) {
						valuesWithCode11125 = values;
						namesWithCode11125 = names;
					} else if (dictId.equals("11917")) {
						valuesWithCode11917 = values;
						namesWithCode11917 = names;
					} else if (dictId.equals("11909")) {
						valuesWithCode11909 = values;
						namesWithCode11909 = names;
					} else if (dictId.equals("11913")) {
						valuesWithCode11913 = values;
						namesWithCode11913 = names;
					} else if (dictId.equals("11907")) {
						valuesWithCode11907 = values;
						namesWithCode11907 = names;
					} else if (dictId.equals("11927")) {
						valuesWithCode11927 = values;
						namesWithCode11927 = names;
					} else if (dictId.equals("12093")) {
						valuesWithCode12093 = values;
						namesWithCode12093 = names;
					} else if (dictId.equals("12099")) {
						valuesWithCode12099 = values;
						namesWithCode12099 = names;
					} else if (dictId.equals("12097")) {
						valuesWithCode12097 = values;
						namesWithCode12097 = names;
					} else if (dictId.equals("11137")) {
						valuesWithCode11137 = values;
						namesWithCode11137 = names;
					} else if (dictId.equals("12075")) {
						valuesWithCode12075 = values;
						namesWithCode12075 = names;
					}
					TradeDataCleaner.dictIds[u] = dictId;
					TradeDataCleaner.dictValues[u] = values;
					TradeDataCleaner.dictKeys[u] = names;
				}

				tradeDbHelper.save(30);
				tradeDbHelper.close();
				tradeDbHelper.save(31);
				tradeDbHelper.close();
				tradeDbHelper.save(32);
				tradeDbHelper.close();

				String[][] accounts = new String[count][2];
				for (int k = 0; k < count; k++) {
					accounts[k][0] = reply.getString(k + 1, "1021");
					accounts[k][1] = reply.getString(k + 1, "1019");
				}
				TradeSession.accounts = accounts;

				if (presetAccount == null) {
					String accountType = accountTypes[accountTypeIndex][0];
					String accountStr = accountEdit.getText().toString();

					boolean exists = false;
					for (int u = 0;
							u < TradeDataCleaner.savedAccounts.length;
							++u) {
						if (accountType.equals(TradeDataCleaner.savedAccounts[u][0]) &&
								accountStr.equals(TradeDataCleaner.savedAccounts[u][1]) &&
								departCode.equals(TradeDataCleaner.savedAccounts[u][2])) {
							exists = true;
							break;
						}
					}
					if (exists == false) {
						String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
						System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
						int last = grownAccounts.length - 1;
						grownAccounts[last] = new String[3];
						grownAccounts[last][0] = accountType;
						grownAccounts[last][1] = accountStr;
						grownAccounts[last][2] = departCode;
						TradeDataCleaner.savedAccounts = grownAccounts;
						tradeDbHelper
								.save(25);
					}
					pendingBindRequest = true;
				} else {
					finishLogin();
				}
			}
		} else if (response.getRequestId() == 3) {
			if (!reply.isOk()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				pendingInfoRequest = true;
				return;
			}

			int count = reply.getRowCount();
			for (int u = 0; u < count; u++) {
				String entry = reply.getString(u, "1326");

				int pos = entry.indexOf(",");
				String dictId = entry.substring(0, pos);
				entry = entry.substring(pos + 1);

				pos = entry.indexOf(",");
				int pairs = boundedCount(Integer.parseInt(entry
						.substring(0, pos)), entry.length());
				entry = entry.substring(pos + 1);

				// COMMA separated VALUES
				String[] values = new String[pairs];
				// COMMA separated NAMES
				String[] names = new String[pairs];
				for (int v = 0; v < pairs; ++v) {
					int eqIndex = entry.indexOf("=");
					int colonIndex = entry.indexOf(":");
					int commaIndex = entry.indexOf(",");
					values[v] = "";
					names[v] = "";
					String name = entry.substring(0, eqIndex);
					values[v] = entry.substring(eqIndex + 1, colonIndex);
					names[v] = name;
					entry = entry.substring(commaIndex + 1);
				}
				if (dictId.equals("11133")) {
					valuesWithCode11133 = values;
					namesWithCode11133 = names;
				} else if (dictId.equals("11105")) {
					valuesWithCode11105 = values;
					namesWithCode11105 = names;
				} else if (dictId.equals("11147")) {
					valuesWithCode11147 = values;
					namesWithCode11147 = names;
				} else if (dictId.equals("11135")) {
					valuesWithCode11135 = values;
					namesWithCode11135 = names;
				} else if (dictId.equals("11141")) {
					valuesWithCode11141 = values;
					namesWithCode11141 = names;
				} else if (dictId.equals("11143")) {
					valuesWithCode11143 = values;
					namesWithCode11143 = names;
				} else if (dictId.equals("11149")) {
					valuesWithCode11149 = values;
					namesWithCode11149 = names;
				} else if (dictId.equals("11151")) {
					valuesWithCode11151 = values;
					namesWithCode11151 = names;
				} else if (dictId.equals("11165")) {
					valuesWithCode11165 = values;
					namesWithCode11165 = names;
				} else if (dictId.equals("11125")) {
					valuesWithCode11125 = values;
					namesWithCode11125 = names;
				} else if (dictId.equals("11917")) {
					valuesWithCode11917 = values;
					namesWithCode11917 = names;
				} else if (dictId.equals("11909")) {
					valuesWithCode11909 = values;
					namesWithCode11909 = names;
				} else if (dictId.equals("11913")) {
					valuesWithCode11913 = values;
					namesWithCode11913 = names;
				} else if (dictId.equals("11907")) {
					valuesWithCode11907 = values;
					namesWithCode11907 = names;
				} else if (dictId.equals("11927")) {
					valuesWithCode11927 = values;
					namesWithCode11927 = names;
				} else if (dictId.equals("12093")) {
					valuesWithCode12093 = values;
					namesWithCode12093 = names;
				} else if (dictId.equals("12099")) {
					valuesWithCode12099 = values;
					namesWithCode12099 = names;
				} else if (dictId.equals("12097")) {
					valuesWithCode12097 = values;
					namesWithCode12097 = names;
				} else if (dictId.equals("11137")) {
					valuesWithCode11137 = values;
					namesWithCode11137 = names;
				} else if (dictId.equals("12075")) {
					valuesWithCode12075 = values;
					namesWithCode12075 = names;
				}
			}
			pendingInfoRequest = true;
		} else if (response.getRequestId() == 1) {
			if (!reply.isOk()) {
				Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				int count = reply.getRowCount();
				String[][] accounts = new String[count][2];
				for (int k = 0; k < count; k++) {
					accounts[k][0] = reply.getString(k, "1021");
					accounts[k][1] = reply.getString(k, "1019");
				}
				TradeSession.accounts = accounts;

				if (presetAccount == null) {
					String accountType = accountTypes[accountTypeIndex][0];
					String accountStr = accountEdit.getText().toString();

					boolean exists = false;
					for (int u = 0;
							u < TradeDataCleaner.savedAccounts.length;
							++u) {
						if (accountType.equals(TradeDataCleaner.savedAccounts[u][0]) &&
								accountStr.equals(TradeDataCleaner.savedAccounts[u][1]) &&
								departCode.equals(TradeDataCleaner.savedAccounts[u][2])) {
							exists = true;
							break;
						}
					}
					if (exists == false) {
						String[][] grownAccounts = new String[TradeDataCleaner.savedAccounts.length + 1][];
						System.arraycopy(TradeDataCleaner.savedAccounts, 0, grownAccounts, 0, TradeDataCleaner.savedAccounts.length);
						int last = grownAccounts.length - 1;
						grownAccounts[last] = new String[3];
						grownAccounts[last][0] = accountType;
						grownAccounts[last][1] = accountStr;
						grownAccounts[last][2] = departCode;
						TradeDataCleaner.savedAccounts = grownAccounts;
						tradeDbHelper.save(25);
					}
					pendingBindRequest = true;
				} else {
					finishLogin();
				}
			}
		} else if (response.getRequestId() == 4) {
			if (!reply.isOk()) {
				String[] item = new String[accountTypes.length];
				for (int i = 0; i < accountTypes.length; ++i) {
					item[i] = accountTypes[i][1];
				}
				accountSpinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountSpinner.setAdapter(adapter);
				accountSpinner.setVisibility(1);
				accountSpinner.setOnItemSelectedListener(new TradeLoginDongXingSpinnerListener1(this));
				return;
			}
			int count = reply.getRowCount();
			if (count > 0) {
				String[] accountType = new String[count];
				for (int i = 0; i < count; ++i) {
					accountType[i] = reply.getString(i, "1021");
				}
				accountTypes = TradeSession.toTypeNames(accountType);

				String[] item = new String[accountTypes.length];
				for (int i = 0; i < accountTypes.length; ++i) {
					item[i] = accountTypes[i][1];
				}
				accountSpinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountSpinner.setAdapter(adapter);
				accountSpinner.setVisibility(1);
				accountSpinner.setOnItemSelectedListener(new TradeLoginDongXingSpinnerListener3(this));
			} else {
				String[] item = new String[accountTypes.length];
				for (int i = 0; i < accountTypes.length; ++i) {
					item[i] = accountTypes[i][1];
				}
				accountSpinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountSpinner.setAdapter(adapter);
				accountSpinner.setVisibility(1);
				accountSpinner.setOnItemSelectedListener(new TradeLoginDongXingSpinnerListener2(this));
			}
		}
	}

	public void showLoginHint(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this, "\u3000\u3000交易帐号、交易密码都必须填写。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "\u3000\u3000正在登录，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	// 返回键：未指定账号时回到账户列表
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按的是返回按钮
			if (presetAccount == null) {
				Bundle backBundle = new Bundle();
				backBundle.putBoolean("accobool", false);
				startWindow(AccountList.class, backBundle);
			}
			finish();
		}
		return false;
	}

	static public String lastAccount, lastPassword, lastSecondPassword;

	private int extraCount = 0;
	private int	noticeCount = 0;
	private String securityLevel = "0";
	private String noticeLevel = "1";
	
	private String noticeText = "";


	/*************************************** Parse Rights ***************************************/
	static public String[] valuesWithCode11133, namesWithCode11133,
			valuesWithCode11105, namesWithCode11105,
			valuesWithCode11147, namesWithCode11147,
			valuesWithCode11135, namesWithCode11135,
			valuesWithCode11141, namesWithCode11141,
			valuesWithCode11143, namesWithCode11143,
			valuesWithCode11149, namesWithCode11149,
			valuesWithCode11151, namesWithCode11151,
			valuesWithCode11125, namesWithCode11125,
			valuesWithCode11927, namesWithCode11927,
			valuesWithCode11917, namesWithCode11917,
			valuesWithCode12093, namesWithCode12093,
			valuesWithCode12099, namesWithCode12099,
			valuesWithCode12097, namesWithCode12097,
			valuesWithCode11909, namesWithCode11909,
			valuesWithCode11913, namesWithCode11913,
			valuesWithCode11907, namesWithCode11907,
			valuesWithCode11137, namesWithCode11137,
			valuesWithCode11165, namesWithCode11165,
			valuesWithCode12075, namesWithCode12075;

	/*************************************** Login ***************************************/
	final void sendLogin() {
		String accountString = accountEdit.getText().toString();
		String passWordString = passwordEdit.getText().toString();
		String secondPassWordString = secondPasswordEdit.getText().toString();
		TradeRequest tradeRequest = new TradeRequest("11100")
				.put("1205", "13")
				.put("1203",TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("1016", presetAccount != null ? presetAccount : accountString)//帐号
				.put("1019", presetAccount != null ? presetAccount : accountString)//帐号
				.put("1005", departCode != null ? departCode : "")//营业部
				.put("1030", passWordString)//密码
				.put("1324", secondPassWordString)
				.put("1325",
				"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12093,12075")
				.put("1329", TradeDataCleaner.checkToken).put("1330", "1")//data version
				.put("1021", accountTypes[accountTypeIndex][0]);

		sendRequest(new NetworkRequest(new TradePacket[] {
				new TradePacket(tradeRequest.encode())}, 21000, screenId), 0);
	}

	//登录成功后
	private void finishLogin() {
		AppState.menuIndex = 0;

		TradeSession.loggedIn = true;

		if (accountStatus != null && !accountStatus.equals("") && Integer.valueOf(accountStatus) == 1) {
			startWindow(RegisteredAuthentication.class);
			finish();
			if (parentActivity != null) {
				parentActivity.finish();
			}
		} else {

			if (!showWarnDialog(securityLevel, noticeText)) {
				startWindow(TradeMenu.class);
			}

			finish();
			if (parentActivity != null) {
				parentActivity.finish();
			}

			TradeManager.getInstance().register(this);
			
		}
	}

	/*************************************** Login Notice Display ***************************************/

	private boolean showWarnDialog(String level, String message) {
		boolean hasMessage = false;
		if (AppState.isCtSet()) {
			Toast.makeText(this, "PWD Safety Level: " + level,
					Toast.LENGTH_SHORT).show();
		}
		if (!message.equals("")) {
			hasMessage = true;
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			if (level.equals("0")) {
				bundle.putInt("type", WarnActivity.TYPE_WARNING);
				bundle.putString("body", message);
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			} else {
				bundle.putInt("type", WarnActivity.TYPE_NOTICE);
				bundle.putString("body", message);
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
		}
		return hasMessage;
	}

	private static int boundedCount(int value, int max) {
		return Math.max(0, Math.min(value, max));
	}

	private void applyLoginNotices(TradeRequest request) {
		// PSW SECURITY WARN
    	String level = request.getString(0, "1416");
    	if ((level != null) && (level.length() > 0)) {
    		securityLevel = level;
    	}

    	noticeCount = request.getInt(0, "1291");
		if (noticeCount > 0) {
			StringBuilder strBuilder = new StringBuilder();
			for (int i = 0; i < noticeCount; ++i) {
				strBuilder.append(request.getString(i, "1292"));
				strBuilder.append('\n');
			}
			noticeText = strBuilder.toString();
		}
	}

}
