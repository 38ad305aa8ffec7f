/*
 * Screen for registering an authentication password: it shows a password field and a confirmation
 * field, and hands submission to a ConfirmClickListener2 built with this screen. onResponse
 * handles only replies tagged 2. A failure shows the server's message. A success shows reply field
 * 1208, clears and logs out the trade session, then closes the screen. showTip turns a type code
 * into a centred toast, and the back key ends the session the same way a successful registration
 * does.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;

/**
 * 注册验证口令
 */
public class RegisteredAuthentication extends WindowsManager {
	EditText authEdit, confirmEdit;// 文本类
	private Button submitButton;// 按钮
	/**
	 * Holds the key code from the most recent onKeyDown call; each key press overwrites it.
	 */
	int keyCode;

	@Override
	public void initScreen() {
		requestId = 3049;
		getIntent().getExtras();
		setContentView(R.layout.registeredauthentication_layout);

		authEdit = (EditText) findViewById(R.id.tl_et_authentication);
		confirmEdit = (EditText) findViewById(R.id.tl_et_confirm);
		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(new ConfirmClickListener2(this));
	}

	@Override
	public void onResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets != null) {
			// Only the first packet is parsed. A null packet array leaves the screen unchanged,
			// and a reply with any tag other than 2 is parsed but ignored.
			TradeRequest reply = TradeRequest.parse(packets[0].getData());
			if (response.getTag() == 2) {
				if (!reply.isSuccess()) {
					Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					Toast toast = Toast.makeText(this, reply.getString(0, "1208"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// The session is cleared, then logged out, and only then is the screen
					// finished, so after a successful registration no trade session outlives this
					// screen.
					TradeSession.clear();
					TradeSession.logout(this);
					finish();

				}
			}
		}
	}

	@Override
	public void onError(Exception error) {
	}

	@Override
	public void onStatusChanged(int status) {
	}

	@Override
	public void pauseScreen() {
	}

	@Override
	public void destroyScreen() {
	}

	@Override
	public void onCreateMenu(Menu menu) {
	}

	/**
	 * Type 0 reports empty fields, 1 reports mismatched entries, and 2 reports a length outside 6
	 * to 10. Any other value shows the in-progress notice.
	 */
	public void showTip(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this, "　　认证口令、确定口令都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (type == 1) {
			Toast toast = Toast.makeText(this, "　　认证口令与确认口令不一致。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (type == 2) {
			Toast toast = Toast.makeText(this, "　　认证口令长度必须在6-10位之间。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　正在注册，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public boolean onKeyDown(int keyC, KeyEvent event) {
		keyCode = keyC;
		AppUtils.log("keyCode=" + keyCode);

		switch (keyCode) {
		// Leaving by the back key also clears and logs out the session, and
		// the key still goes on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			TradeSession.clear();
			TradeSession.logout(this);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
