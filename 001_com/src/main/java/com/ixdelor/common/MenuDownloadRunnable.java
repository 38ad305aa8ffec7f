/*
 * Runs on its own thread, started by UpdateManager.downloadMainMenu. It downloads the main page
 * menu JSON from the server, checks that it parses, stores it together with its hash and posts
 * refresh message 8011 through UpdateManager.postUtRefresh. Any exception, including invalid JSON,
 * is reported instead as message 8015 with the generic security error text.
 */
package com.ixdelor.common;

import android.text.TextUtils;

import com.ixdelor.R;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONObject;

final class MenuDownloadRunnable implements Runnable {
    final UpdateManager owner;

    MenuDownloadRunnable(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            byte[] mainJsonByte = Utils.downloadSingleResource(Utils.SERVER_URI
                    + "/ebank/resources/common/json/MainPageMenu.json");
            String mainJsonStr = new String(mainJsonByte,
                    "UTF-8");
            // An empty body is skipped with no save, no refresh and no error message. The parse
            // below is only a check: malformed JSON throws before anything is saved.
            if (!TextUtils.isEmpty(mainJsonStr)) {
                // 校验内容是否为合法的JSON
                new JSONObject(
                        mainJsonStr);

                // 更新本地json的hash值
                PackageManagerAndroid.ANDROIDDB.save("menuHash",
                        "");
                // menuHash is blanked before MAINJSON is written. If a failure comes between these
                // saves, the hash stays empty, checkOfflineHashes never counts an empty hash as a
                // match, and so the menu is downloaded again.
                PackageManagerAndroid.ANDROIDDB.save("MAINJSON",
                        mainJsonStr);
                NewOffLineDateCache cacheClass = NewOffLineDateCache
                        .getInstance();
                cacheClass.cacheMap.put("mainJsontag", 1);
                PackageManagerAndroid.ANDROIDDB.save("menuHash",
                        cacheClass.getJsonHashCode());

                UpdateManager.postUtRefresh();

            }
        } catch (Exception e) {
            EventHandler utHandler = EventHandler.getUtHandler();
            utHandler.eventHandler.obtainMessage(8015, owner.activity.getString(R.string.dialog_prompt_security_create_error)).sendToTarget();

        }
    }

}
