/*
 * Forwards each IMobile call to the ESMobileAdapter singleton and records the outcome in mErrCode,
 * which callers read with GetErrCode instead of catching exceptions. Init must run first, because
 * it stores the context and builds the main-thread handler that CertSign relies on.
 */
package mividex.mobile.usbkey;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import prirarix.mobile.usbkey.IMobile;

import com.mividex.ui.util.Resource;
import com.mividex.slotapi.ESMobileAdapter;
import com.mividex.slotapi.EsException;

public class ESMobileImpl implements IMobile {

	/**
	 * 0 after a success; otherwise the adapter's error code or the local argument-check code.
	 */
	private int mErrCode = 0;

	Context mContext = null;

	private Handler mUIHander = null;

	private void setErrCode(int nCode) {
		mErrCode = nCode;
	}

	@Override
	public String CertSign(int nKeyId, String strCertSn, int nHashType,
			String strHash) {
		// Arguments are checked before the device is touched: an empty serial or hash, a key id
		// outside 0..5 or a hash type outside 0..1 returns null with the argument error code.
		if (strCertSn == null || strCertSn.equals("") || strHash == null
				|| strHash.equals("") || nKeyId > 5 || nKeyId < 0
				|| nHashType > 1 || nHashType < 0) {
			setErrCode(-530567164);
			return null;
		}

		try {
			String strSign = ESMobileAdapter.getInstance().certSign(mContext,
					nKeyId, strCertSn, nHashType, strHash);
			setErrCode(0);
			return strSign;
		} catch (EsException e) {
			setErrCode(e.getErrorCode());
			// For this adapter code a long toast is posted to the main looper, so it can show even
			// when signing runs off the UI thread.
			if (e.getErrorCode() == 1616928771) {
				mUIHander.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								mContext,
								Resource.Strings
										.getString("key_is_not_active"),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		return null;

	}

	@Override
	public void CloseDevice() {
		try {
			ESMobileAdapter.getInstance().closeDevice();
			setErrCode(0);
		} catch (EsException e) {
			setErrCode(e.getErrorCode());
		}
	}

	@Override
	public String[] GetCertList() {
		String[] lstCertList = null;
		try {
			lstCertList = ESMobileAdapter.getInstance().getCertList();
			// An empty list becomes null, so null means either no certificates or failure;
			// GetErrCode tells them apart.
			if (lstCertList.length == 0) {
				lstCertList = null;
			}
			setErrCode(0);
		} catch (EsException e) {
			setErrCode(e.getErrorCode());
		}

		return lstCertList;
	}

	@Override
	public int GetErrCode() {
		return mErrCode;
	}

	@Override
	public void Init(Context context) {
		mContext = context;

		mUIHander = new Handler(mContext.getMainLooper());

		try {
			ESMobileAdapter.getInstance().init(context);
			setErrCode(0);
		} catch (EsException e) {
			setErrCode(e.getErrorCode());
		}
	}

	@Override
	public boolean IsConnect() {
		setErrCode(0);
		return ESMobileAdapter.getInstance().isConnect();
	}

	@Override
	public DeviceInfo OpenDevice() {
		DeviceInfo deviceInfo = null;
		try {
			deviceInfo = ESMobileAdapter.getInstance().openDevice();
			setErrCode(0);
		} catch (EsException e) {
			setErrCode(e.getErrorCode());
		}

		return deviceInfo;
	}

	@Override
	public String GetCardInfo() {
		// Unlike most methods, this one and the next two leave mErrCode unchanged.
		return ESMobileAdapter.getInstance().getCardInfo();
	}

	@Override
	public String Build55Field(String strXML) {
		return ESMobileAdapter.getInstance().build55Field(strXML);
	}

	@Override
	public int ExecScript(String strScript) {
		return ESMobileAdapter.getInstance().execScript(strScript);
	}

	public String CertSign(String strCertSn, int nHashType, String strPin,
			int flag, String strHash) {
		return null;
	}
}
