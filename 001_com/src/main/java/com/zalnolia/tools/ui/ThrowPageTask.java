/*
 * Background step of paging. A relative url is appended to the SERVER_URI asset setting, while one
 * starting with "http" is used as is. The GET response is decrypted with AESCipher.serverKey_ and
 * serverIv_, unescaped, and parsed as XML by AtomParser. The view changes are posted to the UI
 * thread as a PartlyLoadTask.
 */
package com.zalnolia.tools.ui;

import android.util.Xml;

import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.utils.Utils;

class ThrowPageTask implements Runnable {

    final Component contain;

    private final String url;

    private final HttpManager httpManager;

    ThrowPageTask(Component contain, String url, HttpManager httpManager) {
        this.contain = contain;
        this.url = url;
        this.httpManager = httpManager;
    }

    @Override
    public void run() {
        String exPortUrl = Utils.getConfigStringFormAsset(contain.getActivity(), "SERVER_URI");
        if (!url.startsWith("http")) {
            exPortUrl = exPortUrl.concat(url);
        } else {
            exPortUrl = url;
        }
        try {
            String sr = (String) httpManager.sendHttpRequest(exPortUrl, null, "GET", null, null);
            sr = AESCipher.decrypt(sr, AESCipher.serverKey_,
                    AESCipher.serverIv_);
            sr = Utils.unescapeHTML(sr);
            sr = Utils.insteadOfSpecillCharacter(sr, true);
            Utils.printOutToConsole(sr);
            Xml.parse(sr, new AtomParser(contain.getActivity(), 1));
            contain.getActivity().runOnUiThread(new PartlyLoadTask(this));
        } catch (HttpManager.NoGatewayException e) {
            Utils.printException(e);
            contain.throwPageIsWork_ = false;
        } catch (Exception e) {
            Utils.printException(e);
            contain.throwPageIsWork_ = false;
        }
    }
}
