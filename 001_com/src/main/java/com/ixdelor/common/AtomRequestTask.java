/*
 * Background request that fetches an XML page for a view, parses it, and swaps the parsed screen
 * in. run() resolves a relative URL against Utils.SERVER_URI and stores the owner's
 * encrypted-request reply in result. onSuccess unescapes that text, rewrites special characters,
 * converts it further when the branch-bank flag is set, and feeds it to AtomParser. A page that
 * parses is pushed onto Component.ACTIONV, and SetContentViewRunnable is posted to the UI thread.
 * Parse errors and request failures both end in view.handleResponseError.
 */
package com.ixdelor.common;

import android.util.Xml;

import com.ixdelor.download.ReportHtmlConverter;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import org.xml.sax.SAXException;

final class AtomRequestTask extends WaitDialog.Task {

    String requestUrl;
    Object result;

    AtomRequestTask(UpdateManager manager, String url, String body, BaseViewCopy view) {
        super(0);
        result = null;
        owner = manager;
        this.url = url;
        this.body = body;
        this.view = view;
        // Set to true by this constructor, so each reply that parses is pushed onto
        // Component.ACTIONV.
        this.pushToStack = true;
    }

    @Override
    public final void onFailure(WaitDialog waitDialog) {
        super.onFailure(waitDialog);
        view.handleResponseError(getErrMsg());
    }

    @Override
    public final void onSuccess(WaitDialog waitDialog) {
    	// A null reply skips parsing and the view swap, but super.onSuccess below still runs.
    	if (result != null) {
            result = Utils.unescapeHTML(result.toString());
            result = Utils.insteadOfSpecillCharacter(result.toString(), true);
            if(LPToastUtil.getInstance().isBranchBank){//支行银行特殊处理
            	result = ReportHtmlConverter.convertReportToHtml(ReportHtmlConverter.normalizeHtmlTags(result.toString()));
            }
            AtomParser atomParser = new AtomParser(view, 0);
            boolean parsed = false;
            try {
            	Utils.printOutToConsole("result--++--"+result);
                // The String cast relies on the conversion calls above leaving a String in result;
                // surrounding whitespace is trimmed before parsing.
                Xml.parse(((String) result).trim(), atomParser);
                parsed = true;
                // Reached only if Xml.parse returned without throwing, so a page that fails to
                // parse is never pushed.
                if (pushToStack) {
                    Component.ACTIONV.push((String) result);
                }
            } catch (SAXException e) {
                Utils.printException(e);
                view.handleResponseError(e.getMessage());
            } catch (Exception e) {
                Utils.printException(e);
                view.handleResponseError(e.getMessage());
            }
            // Posted only if parsing succeeded. The runnable then shows whatever
            // ComponentCopy.COMPONENT holds.
            if (parsed) {
                view.runOnUiThread(new SetContentViewRunnable(this));
            }
        }
        // Runs whether parsing succeeded, failed or was skipped.
        super.onSuccess(waitDialog);
    }

    @Override
    public final void run(WaitDialog waitDialog) throws Exception {
        if (url == null) {
            throw new NullPointerException();
        }
        requestUrl = url.trim();
        // A path such as "/a.do" becomes SERVER_URI + "/a.do". Full http or https URLs are kept,
        // and an empty URL stays empty.
        if (requestUrl != null && requestUrl.length() > 0 && !requestUrl.startsWith("http:") && !requestUrl.startsWith("https:")) {
            requestUrl = new StringBuilder(String.valueOf(Utils.SERVER_URI)).append(requestUrl).toString().trim();
        }
        Utils.printOutToConsole((new StringBuilder("request url-------sendHttpRequest-----------> ")).append(requestUrl)
                .toString());
        result = owner.sendEncryptedRequest(requestUrl, body, this);
    }

    final UpdateManager owner;
    private final String url;
    private final String body;
    private final BaseViewCopy view;
    private final boolean pushToStack;
}
