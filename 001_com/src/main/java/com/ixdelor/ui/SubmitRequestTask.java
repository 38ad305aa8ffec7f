/*
 * Wait-dialog task that collects values from a layout's children into a URL-style query string,
 * sends it through sendEncryptedRequest to the server path, and unescapes the reply into response.
 * On success ProcessResponseRunnable consumes response on the UI thread; on failure the submit
 * counter resets and the error message is shown.
 */
package com.ixdelor.ui;

import android.view.View;

import com.ixdelor.common.AppContext;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPLabel;
import com.zalnolia.tools.ui.LPLayout;
import com.zalnolia.tools.utils.Utils;

/**
 * 基于XML解析提交请求类
 */
final class SubmitRequestTask extends WaitDialog.Task {
	SubmitRequestTask(final EMPView view, final LPLayout layout, final String path) {

		super(0);
		this.view = view;
		this.layout = layout;
		this.path = path;
	}

	final EMPView		view;

	final private LPLayout	layout;

	final private String	path;

	String				response		= "";

	@Override
	public final void onFailure(WaitDialog dialog) {

		super.onFailure(dialog);
		Utils.SYN_SUBMIT_REQUEST_NUMBER_ = 0;
		view.handleResponseError(getErrMsg());
	}

	@Override
	public final void onSuccess(WaitDialog dialog) {

		Utils.clearPwdKeyMap();
		view.runOnUiThread(new ProcessResponseRunnable(this, layout));
		super.onSuccess(dialog);
	}

	@Override
	public final void run(WaitDialog dialog) throws Exception {

		int childCount = layout.getCompChildCount();
		StringBuffer sb = new StringBuffer(10);
		view.aesKey = null;
		view.aesIv = null;
		for (int i = 0; i < childCount; i++) {
			Component comp = layout.getCompChildAt(i);
			// Labels are always included even when hidden; any other component must be visible,
			// and nested layouts go through appendLayoutValues with the same path.
			if ((comp instanceof LPLabel) || (comp.getVisibility() == View.VISIBLE)) {
				if (comp instanceof LPLayout) {
					LPLayout childLayout = (LPLayout) comp;
					sb = view.appendLayoutValues(childLayout, sb, path, this);
				}
				else {
					sb = view.appendComponentValue(comp, sb, this);
				}
			}
		}

		String ssoInfo = PackageManagerAndroid.ANDROIDDB.get("city_select");
		if ((ssoInfo != null) && !"".equalsIgnoreCase(ssoInfo)) {
			// The stored value must hold at least two '|'-separated parts; the second, e.g. 'x'
			// from 'a|x', is sent as currentcity.
			String[] infos = ssoInfo.split("\\|");
			sb.append("&");
			sb.append(Utils.escapeURIComponent("currentcity"));
			sb.append("=");
			sb.append(Utils.escapeURIComponent((infos[1])));
			sb.append("&");
		}

		String request = sb.toString();
		Utils.printOutToConsole(request);
		sb.delete(0, sb.length()); // release resource

		String serverPath = path;

		// A path without the server URI is prefixed with it, e.g. 'a.do' becomes SERVER_URI +
		// 'a.do'; a path that already contains it only has one leading '/' removed.
		if (!path.contains(Utils.SERVER_URI)) {
			serverPath = Utils.SERVER_URI + path;
        }
		else
		// 去除之前可能手动添加的/符号
		if (path.startsWith("/")) {
			serverPath = path.substring(1, path.length());
        }

		AppContext app = AppContext.getInstance();
		response = app.updateManager.sendEncryptedRequest(serverPath, request, this);

		response = Utils.unescapeHTML(response);// 反转义
		response = Utils.insteadOfSpecillCharacter(response, true);
	}
}
