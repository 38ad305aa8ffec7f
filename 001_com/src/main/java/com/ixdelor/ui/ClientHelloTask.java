/*
 * Rebuilds the client hello session inside a wait-dialog task. run checks connectivity, creates a
 * new ClientHello with the rebuild flag and keeps its text in result. onSuccess then acts on that
 * text. onFailure passes the task's error message to copy.handleResponseError.
 */
package com.ixdelor.ui;

import android.os.Message;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

/**
 * 重新建立 ClientHello 连接
 */
final class ClientHelloTask extends WaitDialog.Task {
	
	final BaseViewCopy copy;
	/**
	 * Stays null until run finishes, so onSuccess does nothing extra when run did not get this
	 * far.
	 */
	String result = null;

	ClientHelloTask(BaseViewCopy baseView) {
		super(0);
		this.copy = baseView;
	}
	
	@Override
	public final void onFailure(WaitDialog waitDialog) {
		copy.handleResponseError(getErrMsg());
	}

	@Override
	public final void onSuccess(WaitDialog waitDialog) {
		// Only a non-empty handshake reply clears the session id and posts to
		// copy.handler.
		if ((result != null)
				&& (!"".equalsIgnoreCase(result))) {
			if (copy.common.sessionId != null) {
				com.ixdelor.common.AppContext.getInstance().sessionId = "";
			}
			Message message = new Message();
			copy.handler.sendMessage(message);
		}
		super.onSuccess(waitDialog);
	}
	
	@Override
	public final void run(WaitDialog waitDialog) throws Exception {
		// The thrown message is the user-facing text for having no network.
		if (!Utils.isConnectByNet())
			throw new Exception("网络未连接，请检查您的网络设置。");
		// The branch-bank flag is cleared before the new handshake is created.
		LPToastUtil.getInstance().isBranchBank = false;
		copy.client = new ClientHello(copy, Utils.SERVER_URI,
				copy.common.versionName, AppConfig2.helloPath,
				AppConfig2.exchangePath, AppConfig2.handshakePath,
				Utils.CERTIFICATE, "&rebuild=true");
		result = ClientHello.getText();
	}
}
