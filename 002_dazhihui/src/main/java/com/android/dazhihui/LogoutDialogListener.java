/*
 * Logs the user out when its dialog button is pressed. It clears utility and trade-session state
 * and finishes the host screen; when that screen is the last one, it also saves the page cache and
 * quits. It then detaches the refresh timer's screen, stops the ad-loading service, and deletes
 * the WebView cache directory and databases.
 */
package com.android.dazhihui;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CacheManager;

import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.ConfigManager;
import com.android.dazhihui.service.AdvLoadServer;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.InitScreen;
import com.android.dazhihui.view.MainScreen;

import java.io.File;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final WindowsManager host;

    LogoutDialogListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.cleanUp();
        TradeSession.loggedIn = false;
        TradeManager.getInstance().clear();
        TradeSession.clear();
        this.host.finish();
        // Quits only from a host that is not BulletScreen or InitScreen and is either MainScreen
        // or the only entry left in screenStack; other hosts just finish.
        if (!(this.host instanceof BulletScreen) && !(this.host instanceof InitScreen)
                && (this.host instanceof MainScreen || AppState.screenStack.size() <= 1)) {
            // An empty pending list stops the refresh loop; a null or non-empty one starts it.
            if (AppState.pendingList != null && AppState.pendingList.size() == 0) {
                RefreshTimer.getInstance().getHolder().stopLoop();
            } else {
                RefreshTimer.getInstance().getHolder().startLoop();
            }
            ConfigManager.getInstance().save(AppState.pageCache, this.host);
            this.host.quitApp();
        }
        RefreshTimer.getInstance().screen = null;
        // A failure to stop the service is ignored, so the cache cleanup below still runs.
        try {
            Intent stopAdv = new Intent(this.host, AdvLoadServer.class);
            this.host.stopService(stopAdv);
        } catch (Exception e) {
        }
        // Remove the WebView cache files and databases
        File file = CacheManager.getCacheFileBaseDir();
        if (file != null && file.exists() && file.isDirectory()) {
            File[] childs = file.listFiles();
            for (File child : childs) {
                child.delete();
            }
            file.delete();
        }
        this.host.deleteDatabase("webview.db");
        this.host.deleteDatabase("webviewCache.db");
    }
}
