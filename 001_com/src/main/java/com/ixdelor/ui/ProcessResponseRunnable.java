/*
 * Handles a finished submit's response on the UI thread: login JSON goes to the main view and
 * closes this screen, a migrateStt response switches server, and markup is parsed, recorded on the
 * action stack and shown as the new screen.
 */
package com.ixdelor.ui;

import android.util.Xml;

import com.ixdelor.common.AppContext;
import com.ixdelor.download.ReportHtmlConverter;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.ComponentCopy;
import com.zalnolia.tools.ui.LPLayout;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

/**
 * 请求处理完毕
 */
final class ProcessResponseRunnable implements Runnable {
	ProcessResponseRunnable(final SubmitRequestTask submitRequestTask
			, final LPLayout layout) {

		this.parent = submitRequestTask;
		this.layout = layout;
	}

	final SubmitRequestTask	parent;

	private final LPLayout					layout;

	@Override
	public final void run() {

		// Chunk and scan-target state from the previous request is reset first, even if the
		// response turns out null.
		parent.view.currentChunk = 0;
		parent.view.scanTargetField = null;

		try {
			if ((parent.response != null) && !parent.response.startsWith("{") && !parent.response.startsWith("[")) {
				// Anything before the first '<' is dropped, e.g. 'ok<page>' becomes '<page>'; with
				// no '<' at all, indexOf gives -1 and substring throws, which the catch only logs.
				int stpos = parent.response.indexOf("<");
				if (stpos != 0) {
					parent.response = parent.response.substring(stpos);
                }
			}
		}
		catch (Exception e) {
			Utils.printException(e);
		}

		// 网点银行报文转换
		if ((parent.response != null) && parent.response.trim().startsWith("<") && LPToastUtil.getInstance().isBranchBank) {
			parent.response = ReportHtmlConverter.convertReportToHtml(ReportHtmlConverter
					.normalizeHtmlTags(parent.response));
		}

		if (parent.response == null) {
			return;
		}

		if (parent.response.contains("loginParams") && parent.response.startsWith("{")) {
			try {
				AppContext app = AppContext.getInstance();
				app.updateManager.mainView.handleLogin(parent.response);

				if (Component.ACTIONV != null) {
					Component.ACTIONV.clear();
				}
				parent.view.finish();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A login response still reaches these checks; since it starts with '{', only the
		// migrateStt test can match it.
		if (parent.response.contains("migrateStt")) {
			Component.ACTIONV.clear();
			AppContext app = AppContext.getInstance();
			app.empView = parent.view;
			app.updateManager.mainView.switchServer(parent.view, parent.response);
		}
		else if (parent.response.trim().startsWith("<")) {

			final AtomParser ap = new AtomParser(parent.view, 0);
			try {
				Xml.parse(parent.response.trim(), ap);
				// A popStack of true replaces the top entry instead of stacking on it; a parse
				// failure returns before the stack changes.
				String popStack = layout.getPropertyByName("popStack");
				if (!popStack.equals("") && popStack.equals("true")) {
					Component.ACTIONV.pop();
				}
				Component.ACTIONV.push(parent.response);
			}
			catch (Exception e) {
				// discard request response
				Utils.printException(e);
				return;
			}

			Utils.SYN_SUBMIT_REQUEST_NUMBER_ = 0;

			// 换屏
			if (ComponentCopy.COMPONENT != null) {
				parent.view.setContentView(ComponentCopy.COMPONENT.getLPView());
			}
		}
	}
}
