/*
 * Wait-dialog task that posts an empty request to the server's getphone endpoint, decrypts the
 * reply with the server key and IV, and starts EMPView with the plaintext. Request failures and
 * decryption errors both go to the main home's handleResponseError.
 */
package com.ixdelor.ui.views;

import android.content.Intent;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class GetPhoneTask extends WaitDialog.Task {

	GetPhoneTask(BCMHomeView homeView) {
		super(0);
		this.homeView = homeView;
		// The URL is fixed at construction, so a later change to Utils.SERVER_URI does not affect
		// this task.
		url = (new StringBuilder(String.valueOf(Utils.SERVER_URI))).append("/ebank_s/getphone").toString();
	}

	@Override
	public final void onFailure(WaitDialog waitDialog) {
		super.onFailure(waitDialog);
		homeView.mainHome.handleResponseError(getErrMsg());
	}

	@Override
	public final void onSuccess(WaitDialog waitDialog) {
		super.onSuccess(waitDialog);
		String responseStr = null;
		try {
			// If decryption throws, the error is reported and EMPView is not started.
			responseStr = AESCipher.decrypt(response, AESCipher.serverKey_, AESCipher.serverIv_);
		} catch (Exception e) {
			e.printStackTrace();
			homeView.mainHome.handleResponseError(e.getMessage());
			return;
		}
		Utils.printOutToConsole(responseStr);
		Intent intent = new Intent();
		intent.setClass(homeView.mainHome, EMPView.class);
		intent.putExtra("reply", responseStr);
		homeView.mainHome.startActivity(intent);
	}

	@Override
	public final void run(WaitDialog waitDialog) throws Exception {
		// Stores the raw encrypted reply in response, which onSuccess reads; no request body is
		// sent.
		response = (String) AppContext.getInstance().httpManager.sendPostRequest(url, null, this, null, null);
	}

	final BCMHomeView homeView;
	String response;
	String url;

}
