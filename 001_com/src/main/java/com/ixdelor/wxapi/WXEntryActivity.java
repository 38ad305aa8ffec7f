/*
 * Receives results from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to
 * handleIntent with this activity as the handler. onResp turns the result code into a toast
 * message and closes the screen.
 */
package com.ixdelor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdelor.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.ixdelor.wxapi2.WxManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK hands the result to onResp; an intent it does not recognise just closes the screen.
		if (!WxManager.getInstance(this).getApi().getApi().handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the newest one.
		setIntent(intent);
		// The return value is ignored here, so an unrecognised intent leaves the screen open.
		WxManager.getInstance(this).getApi().getApi().handleIntent(intent, this);
	}
	
	@Override
    public void onReq(BaseReq req) {
        // Requests are not acted on; only the type is read.
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        // Any code other than the three named ones, for example a send failure, shows the unknown
        // message.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
        default:
                result = R.string.errcode_unknown;
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Closes the screen right after the toast, so this activity only serves as a pass-through.
        finish();
    }

}
