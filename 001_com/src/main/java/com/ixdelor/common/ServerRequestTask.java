/*
 * Background request whose reply is handed to a ResultCallback on the UI thread after both success
 * and failure. run() resolves relative URLs against Utils.SERVER_URI and stores the owner's
 * encrypted-request reply. onSuccess trims and unescapes a non-empty reply, and notifyResult then
 * posts CallbackRunnable.
 */
package com.ixdelor.common;

import com.ixdelor.callback.ResultCallback;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;

final class ServerRequestTask extends WaitDialog.Task {

	String requestUrl;
	Object result;

	ServerRequestTask(UpdateManager manager, String url,
			BaseViewCopy view, ResultCallback resultCallback) {
		super(0);
		// Starts as "", so if sendEncryptedRequest throws, the callback receives "".
		result = "";
		owner = manager;
		this.url = url;
		// Fixed to null, so every request from this task passes a null body to
		// sendEncryptedRequest.
		this.body = null;
		this.view = view;
		this.callback = resultCallback;
	}

	private void notifyResult() {
		Utils.printOutToConsole((new StringBuilder(
				"server response ------------------>   ")).append(result)
				.toString());
		view.runOnUiThread(new CallbackRunnable(this, callback));
	}

	@Override
	public final void onFailure(WaitDialog waitDialog) {
		super.onFailure(waitDialog);
		// The error is shown first, and the callback still receives whatever result holds.
		view.handleResponseError(getErrMsg());
		notifyResult();
	}

	@Override
	public final void onSuccess(WaitDialog waitDialog) {
		if (result != null && !"".equals(result)) {
			result = Utils.unescapeHTML(result.toString().trim());
		}
		notifyResult();
		super.onSuccess(waitDialog);
	}

	@Override
	public final void run(WaitDialog waitDialog) throws Exception {
		if (url == null) {
			throw new NullPointerException();
		}
		requestUrl = url.trim();
		if (requestUrl != null && requestUrl.length() > 0
				&& !requestUrl.startsWith("http:")
				&& !requestUrl.startsWith("https:")) {
			requestUrl = (new StringBuilder(String.valueOf(Utils.SERVER_URI)))
					.append(requestUrl).toString().trim();
		}
		Utils.printOutToConsole((new StringBuilder(
				"request url--------> ")).append(requestUrl).toString());
		result = owner.sendEncryptedRequest(requestUrl, body, this);
	}

	final UpdateManager owner;
	private final String url;
	private final String body;
	private final BaseViewCopy view;
	private final ResultCallback callback;
}
