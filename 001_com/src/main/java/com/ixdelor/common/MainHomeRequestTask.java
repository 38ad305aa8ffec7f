/*
 * Background request that loads the home page reply and opens it in a new activity. run() either
 * reads an offline file for "local:" URLs or posts an AES-encrypted form carrying the selected
 * city and decrypts the reply. onSuccess clears AppConfig2.requestInFlight. For a non-empty result
 * it starts BCMBranchBankActivity (after ReportHtmlConverter wraps the text) or EMPView, passing
 * the text as the "reply" extra. Afterwards a BOCMainHome view gets a delayed handler message, and
 * a PushMessageActivity is finished.
 */
package com.ixdelor.common;

import android.content.Intent;

import com.ixdelor.download.ReportHtmlConverter;
import com.ixdelor.ui.BCMBranchBankActivity;
import com.ixdelor.ui.BOCMainHome;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.PushMessageActivity;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

final class MainHomeRequestTask extends WaitDialog.Task {

	MainHomeRequestTask(UpdateManager manager, String url, String param,
			BaseViewCopy view) {
		super(0);
		owner = manager;
		requestUrl = url;
		requestBody = param;
		this.view = view;
		result = null;
	}

	@Override
	public final void onFailure(WaitDialog waitDialog) {
		super.onFailure(waitDialog);
		view.handleResponseError(getErrMsg());
	}

	@Override
	public final void onSuccess(WaitDialog waitDialog) {
		// Cleared before the empty check, so the flag resets on success even when no activity is
		// started.
		AppConfig2.requestInFlight = false;
		if (null != result && !"".equalsIgnoreCase(String.valueOf(result))) {
			Utils.printOutToConsole("-------------MainHome----------" + result);
			Intent intent = new Intent();
			if (LPToastUtil.getInstance().isBranchBank) {
				result = ReportHtmlConverter.wrapWithTemplate(result);
				Utils.printOutToConsole("BRANCH:" + result);
				intent.setClass(view, BCMBranchBankActivity.class);
			} else {
				intent.setClass(view, EMPView.class);
			}
			intent.putExtra("reply", String.valueOf(result));
			view.startActivity(intent);
			// Message 1 reaches the home handler one second after the new activity starts.
			if (view instanceof BOCMainHome) {
				((BOCMainHome) view).homeHandler.sendEmptyMessageDelayed(1,
						1000L);
			} else if (view instanceof PushMessageActivity) {
				((PushMessageActivity) view).finish();
			}

		}
		super.onSuccess(waitDialog);
	}

	@Override
	public final void run(WaitDialog waitDialog) throws Exception {
		String s = requestUrl;
		// A "local:" prefix skips the network: "local:home.xml" reads offline file "home.xml",
		// with no encryption or decryption.
		if (s.startsWith("local:")) {
			String offlineName = s.substring(6);
			result = Utils.getFileFromOffline(offlineName);
			return;
		}
		if (s != null && s.startsWith("/")) {
			s = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append(s)
					.toString();
		}
		String cityname = "";
		String cityId = "";
		String no = "";
		// Stored as "id|name" or "id|name|branchNo", so "12|Foo|003" gives cityId 12, cityname Foo
		// and no 003. A non-empty value without "|" makes arr[1] throw
		// ArrayIndexOutOfBoundsException.
		String citySelect = PackageManagerAndroid.ANDROIDDB.get("city_select");
		if (citySelect != null && !"".equalsIgnoreCase(citySelect)) {
			String[] arr = citySelect.split("\\|");
			cityname = arr[1];
			cityId = arr[0];
			if (arr.length > 2) {
				no = arr[2];
			}
		}
		StringBuilder stringUrl = new StringBuilder();
		stringUrl.append("currentcity=").append(Utils.escapeURIComponent(cityname));
		stringUrl.append("&currentcityId=").append(cityId);
		stringUrl.append("&branchNo=").append(no);
		// The body follows the city fields, as in "currentcity=Foo&currentcityId=12&branchNo=003&"
		// + body. The whole string is then encrypted with the client key and IV.
		stringUrl.append("&").append(requestBody);
		String encryptKey = AESCipher.encrypt(stringUrl.toString(),
				AESCipher.clientKey_, AESCipher.clientIv_);
		result = owner.httpManager.sendPostRequest(s, encryptKey, this, null,
				null);

		// Only a non-empty reply is decrypted with the server key and IV; an empty reply stays
		// empty, and onSuccess then opens nothing.
		if (result != null && !"".equalsIgnoreCase(String.valueOf(result))) {
			result = AESCipher.decrypt(String.valueOf(result),
					AESCipher.serverKey_, AESCipher.serverIv_);
		}

		Utils.printOutToConsole(result);
	}

	final UpdateManager owner;
	private final String requestUrl;
	private final String requestBody;
	private final BaseViewCopy view;
	Object result;
}
