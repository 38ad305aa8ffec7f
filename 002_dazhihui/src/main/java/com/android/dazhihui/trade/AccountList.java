package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.trade.protocol.ByteUtil;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;

import java.util.ArrayList;

public class AccountList extends WindowsManager {

	private ListView accountListView;
	private ArrayAdapter accountAdapter;
	private ArrayList accountLabels;
	private TradeDataCleaner dbHelper;

	private String accountNo = "";
	private String password = "";
	private boolean needsRefresh = false;
	private Object[] accountParams;

	private byte[] nonce;
	private boolean fromExtras = false;
	int accountIndex;

	private void sendVerifyRequest() {
		nonce = TradePacket.randomBytes(16);

		// 组包
		ResponseReader writer = new ResponseReader();
		writer.writeBytes(TradePacket.padString(
				TradeSession.getAccount(), 20));
		writer.writeInt(0);
		writer.writeBytes(TradePacket.padString(accountNo, 20));
		writer.writeBytes(nonce);
		int key = TradePacket.nextRequestId();
		int checksum = 0x7f7f7f7f;
		try {
			byte[] tmp = intToBytes(key);
			for (int i = 0; i < tmp.length; i++)
				if (tmp[i] == 0)
					tmp[i] = 1;
			checksum = bytesToInt(tmp);
		} catch (Exception e) {
		}
		writer.writeInt(checksum);

		TradePacket[] pkgs = new TradePacket[] { new TradePacket(
				13, writer.toBytes()) };
		sendRequest(new NetworkRequest(pkgs, 20000, screenId), 0);
	}

	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0x0ff) | ((b[1] << 8) & 0x0ff00)
				| ((b[2] << 16) & 0x0ff0000) | ((b[3] << 24) & 0xff000000));
	}

	@Override
	public void onCreate() {

		AppUtils.log("Network.sSerHangIP +Network.sSerTradeIP" + NetConfig.serverAddress
				+ NetConfig.tradeServerAddress);

		dbHelper = new TradeDataCleaner(this);
		dbHelper.close();
		Bundle bundle = this.getIntent().getExtras();
		fromExtras = bundle.getBoolean("accobool");
		TradeDataCleaner store = new TradeDataCleaner(this);
		TradeDataCleaner.entrustName = TradeDataCleaner.accountTable[AppState.brokerIndex][2];
		store.save(34);
		store.close();
		if (fromExtras) {
			TradeDataCleaner.savedAccounts = null;
			accountParams = new Object[2];
			if (TradeDataCleaner.accountTable[AppState.brokerIndex].length > 0) {
				accountParams[0] = TradeDataCleaner.accountTable[AppState.brokerIndex][0];
				accountNo = (String) accountParams[0];
			}

			if (TradeDataCleaner.accountTable[AppState.brokerIndex].length > 1) {
				accountParams[1] = TradeDataCleaner.accountTable[AppState.brokerIndex][1];
				password = (String) accountParams[1];
			}

			checkInputAndVerify();
		}
		screenId = 3034;
		setContentView(R.layout.accountlist_layout);

		accountListView = (ListView) findViewById(R.id.account_listview);

		// 初始化列表项目
		accountLabels = new ArrayList();
		if (!fromExtras) {
			int accCount = TradeDataCleaner.savedAccounts == null ? 0
					: TradeDataCleaner.savedAccounts.length;
			for (int i = 0; i < accCount; i++) {
				accountLabels.add(new StringBuilder().append(i + 1).append("、")
						.append(TradeSession.formatAccount(TradeDataCleaner.savedAccounts[i][1])).toString());
			}
			accountLabels.add("[增加交易帐号]");
			accountLabels.add("[删除交易帐号]");
			accountLabels.add("[券 商 列 表]");
		}
		accountAdapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, accountLabels);
		accountListView.setAdapter(accountAdapter);
		accountListView
				.setOnItemClickListener(new AccountListItemClickListener(this));
	}

	@Override
	public void onScreenResume() {
		if (needsRefresh) {
			requestAccountInfo();
			needsRefresh = false;
		}
	}

	@Override
	public void onScreenPause() {
	}

	public void requestAccountInfo() {
		String account = accountNo;
		String pass = password;

		TradeRequest req = new TradeRequest("13008")
				.addField("2000", "").addField("2002", account)
				.addField("2007", pass).addField("32003", "-1");

		TradePacket pkg = new TradePacket(req.build());
		sendRequest(
				new NetworkRequest(
						new TradePacket[] { pkg }, 21000,
						screenId), 1);
	}

	public void checkInputAndVerify() {
		String account = accountNo;
		String pass = password;

		if (account.length() == 0 || pass.length() == 0) {
			Toast toast = Toast.makeText(this, "　　手机号码、通信密码都必须填写。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// 帐户类型不为 "4" 时要求帐号为 11 位
		if (!"4".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][3])) {
			if (account.length() != 11) {
				Toast toast = Toast.makeText(this, "　　手机号码须为 11 位。",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		}
		Toast toast = Toast
				.makeText(this, "　　正在验证，请稍候……", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		TradeSession.clear();
		sendVerifyRequest();
	}

	@Override
	public void createOptionsMenu(Menu menu) {
		super.inflateMenu(com.android.dazhihui.R.menu.account_menu, menu);
	}

	@Override
	public void onException(Exception exception) {

	}

	@Override
	public void onResponse(NetworkResponse response) {
		AppUtils.log("wtip:  " + NetConfig.tradeServerAddress);
		TradePacket[] pkgs = response.getPackets();

		if (response.getErrorCode() == -1369) {
			return;
		}

		if (pkgs == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (response.getErrorCode() == 0) {
			ResponseReader reader = new ResponseReader(pkgs[0].getData());
			boolean verified = reader.readBoolean();

			byte[] serverNonce = reader.readBytes(16);
			byte[] salt = reader.readBytes(16);
			int key = reader.readInt();

			if (verified) {
				// 验证通过
				byte[] pwd = password.getBytes();
				byte[] data = new byte[serverNonce.length + pwd.length
						+ nonce.length];
				System.arraycopy(serverNonce, 0, data, 0, serverNonce.length);
				System.arraycopy(pwd, 0, data, serverNonce.length, pwd.length);
				System.arraycopy(nonce, 0, data, serverNonce.length
						+ pwd.length, nonce.length);
				byte[] iv = CryptoUtil.encrypt(data);
				byte[] challenge = ByteUtil.xorBytes(salt, iv);
				if (TradePacket.equalBytes(serverNonce, challenge)) {
					TradePacket.applyKey(iv, key);
				} else {
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setTitle("　　通信密码错误。");
					dlg.setPositiveButton(R.string.confirm,
							new PasswordErrorOkListener(this));
					dlg.setOnCancelListener(new PasswordErrorCancelListener(
							this));
					dlg.show();
					return;
				}

				String account = accountNo;
				String pass = password;

				if (TradeDataCleaner.accountTable[AppState.brokerIndex].length != TradeDataCleaner.accountCount
						|| (!TradeDataCleaner.accountTable[AppState.brokerIndex][0]
								.equals(account) || (!TradeDataCleaner.accountTable[AppState.brokerIndex][1]
								.equals(pass)))) {
					dbHelper = new TradeDataCleaner(this);
					TradeDataCleaner.accountTable[AppState.brokerIndex][0] = account;
					TradeDataCleaner.accountTable[AppState.brokerIndex][1] = pass;
					dbHelper.save(19);
					dbHelper.close();
				}
				needsRefresh = true;
			} else {
				// 验证失败
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle("验证失败");
				dlg.setPositiveButton(R.string.confirm,
						new VerifyFailOkListener(this));
				dlg.setOnCancelListener(new VerifyFailCancelListener(this));
				dlg.show();
			}
		} else {
			// 检查返回值
			String str = ResponseReader.decodeString(pkgs[0].getData());
			TradeRequest resp = TradeRequest.parse(str);
			if (resp.isSuccess()) {
				AppState.loginSessionId = null;
				AppState.loginToken = null;

				int b, p;
				String src = str;
				p = src.indexOf("\u000132003=");
				if (p != -1) {
					b = p + 7;
					p = src.indexOf("\u0001", b);
					if (p != -1 && p > b) {
						AppState.loginSessionId = src.substring(b, p).trim();
					}
				}
				p = src.indexOf("\u000132002=");
				if (p != -1) {
					b = p + 7;
					p = src.indexOf("\u0001", b);
					if (p != -1 && p > b) {
						AppState.loginToken = src.substring(b, p).trim();
					}
				}

				String[][] table = new String[resp.getCount()][3];
				for (int i = 0, len = table.length; i < len; i++) {
					table[i][0] = resp.getField(i, "1021");
					table[i][1] = resp.getField(i, "1016");
					table[i][2] = resp.getField(i, "1005");
					if (table[i][1] == null
							|| table[i][1].trim().length() == 0) {
						table[i][1] = resp.getField(i, "1019");
					}
				}
				TradeDataCleaner.savedAccounts = table;
				dbHelper.save(25);

				accountLabels = new ArrayList();
				int accCount = TradeDataCleaner.savedAccounts == null ? 0
						: TradeDataCleaner.savedAccounts.length;
				for (int i = 0; i < accCount; i++) {
					accountLabels
							.add(new StringBuilder().append(i + 1).append("、")
									.append(TradeSession.formatAccount(TradeDataCleaner.savedAccounts[i][1]))
									.toString());
				}
				accountLabels.add("[增加交易帐号]");
				accountLabels.add("[删除交易帐号]");
				accountLabels.add("[券 商 列 表]");
				accountAdapter = new ArrayAdapter(this,
						android.R.layout.simple_list_item_1, accountLabels);
				accountListView.setAdapter(accountAdapter);
			} else {
				Toast toast = Toast.makeText(this, "　　验证失败。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	public void onOptionsItemSelected(int id) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (id) {
		case R.id.account_item2:
			openScreen(RemoveAccount.class);
			finish();
			break;
		case R.id.account_item3:
			bundle.putInt("type", 4);
			intent.putExtras(bundle);
			intent.setClass(this, WarnActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	public byte[] intToBytes(int i) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (0xff & i);
		bytes[1] = (byte) ((0xff00 & i) >> 8);
		bytes[2] = (byte) ((0xff0000 & i) >> 16);
		bytes[3] = (byte) ((0xff000000 & i) >> 24);
		return bytes;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;
	}
}
