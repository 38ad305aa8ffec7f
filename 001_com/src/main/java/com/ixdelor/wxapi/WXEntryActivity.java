package com.ixdelor.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.ixdelor.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat SDK callbacks and shows the result of a request as a toast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	@Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        // Any code not listed here shows the unknown-error message.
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
    }

}
