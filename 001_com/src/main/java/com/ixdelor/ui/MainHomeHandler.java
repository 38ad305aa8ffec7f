/*
 * Runs the home activity's UI work on the handler thread, chosen by message code. Code 0 hides the
 * guide and side menus and 1 resets menu state. Codes 999 and 1000 refresh the home tabs; 1000
 * also reloads the main page data, adjusts the ad list, closes the loading dialog and schedules
 * 1003 one second later. Codes 1001 and 1002 show error dialogs, and 1003 opens the push message
 * screen when push messages are on. Much of what it changes lives in static state such as
 * BOCMainHome.homeView, AppConfig2 and the update manager's main view.
 */
package com.ixdelor.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.views.AppIconAdapter;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.LPTopView;
import com.ixdelor.ui.views.MainPageManager;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class MainHomeHandler extends Handler {
    final BOCMainHome home;

    MainHomeHandler(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                // Clickable is turned off so the hidden guide no longer takes touches.
                this.home.guideView.setVisibility(View.GONE);
                this.home.leftMenuView.setVisibility(View.GONE);
                this.home.rightMenuView.setVisibility(View.GONE);
                this.home.guideView.setClickable(false);
                break;
            }
            case 1: {
                this.home.resetMenuState();
                // A link click recorded by the push list is cleared only when a user is logged in;
                // otherwise the flag stays set.
                if(AppConfig2.linkClicked && MainPageManager.isLoggedIn) {
                    AppConfig2.linkClicked = false;
                }

                break;
            }
            case 999: {
                ((AppIconAdapter)BOCMainHome.homeView.tabLists[0].getAdapter()).notifyDataSetChanged();
                Utils.printOutToConsole("LPToastUtil.isBuildChannel--- " + LPToastUtil.isBuildChannel);
                // Fetches the good business menu page only when the stored HSYFLAG_DB value is 1.
                if(PackageManagerAndroid.ANDROIDDB.get("HSYFLAG_DB").equals("1")) {
                    AppContext.getInstance().updateManager.fetchPageWithBody(this.home, this.home.goodBusinessMenuUrl, "");
                }

                break;
            }
            case 1000: {
                // Reloads the main page data first, so the city groups, tab adapters and ad list
                // below read the fresh values.
                AppContext.getInstance().updateManager.mainView.reloadMainJson();
                BCMHomeView.cityView.loadCityGroups();
                BCMHomeView.cityView.showGroups();
                ((AppIconAdapter)BOCMainHome.homeView.tabLists[0].getAdapter()).notifyDataSetChanged();
                try {
                    // Tabs 1 to 3 get new adapters over the first, second and third channel lists.
                    // A failure here is only logged, and the rest of the refresh still runs.
                    BOCMainHome.homeView.tabLists[1].setAdapter(new AppIconAdapter(this.home.baseView, false, AppContext.getInstance().updateManager.mainView.firstChannels));
                    BOCMainHome.homeView.tabLists[2].setAdapter(new AppIconAdapter(this.home.baseView, false, AppContext.getInstance().updateManager.mainView.secondChannels));
                    BOCMainHome.homeView.tabLists[3].setAdapter(new AppIconAdapter(this.home.baseView, false, AppContext.getInstance().updateManager.mainView.thirdChannels));
                }
                catch(Exception ex) {
                    Utils.LogD("BCMHomeView", ex.toString());
                }

                // drop the weather placeholder when there are real ads, add it when there are none
                ArrayList tempItems = new ArrayList();
                // With more than one ad, every weather placeholder is dropped and the others are
                // kept in order; for example [weather, a, b] becomes [a, b]. A list of exactly one
                // item is left as it is.
                if(AppContext.getInstance().updateManager.mainView.adItems.size() > 1) {
                    for(Map<String, Object> ad : AppContext.getInstance().updateManager.mainView.adItems) {
                        if(!"weather".equals(ad.get("imageURL"))) {
                            tempItems.add(ad);
                        }
                        else {
                            tempItems.remove(ad);
                        }
                    }

                    AppContext.getInstance().updateManager.mainView.adItems.clear();
                    AppContext.getInstance().updateManager.mainView.adItems.addAll(tempItems);
                }
                else if(AppContext.getInstance().updateManager.mainView.adItems.size() <= 0) {
                    // An empty ad list gets a single weather placeholder, so the top bar still has
                    // an item to show.
                    Map weatherItem = new HashMap();
                    weatherItem.put("imageURL", "weather");
                    weatherItem.put("contentURL", "weather");
                    tempItems.add(weatherItem);
                    AppContext.getInstance().updateManager.mainView.adItems.clear();
                    AppContext.getInstance().updateManager.mainView.adItems.addAll(tempItems);
                }

                BOCMainHome.homeView.topBar.refreshImages();
                LPTopView.refreshWeather();
                if(this.home.loadingDialog != null) {
                    this.home.loadingDialog.cancel();
                }

                // Checks for push messages one second after this refresh.
                this.sendEmptyMessageDelayed(1003, 1000);
                Utils.printOutToConsole("LPToastUtil.isBuildChannel2--- " + LPToastUtil.isBuildChannel);
                // Set to true once the first full refresh has run, with its earlier value logged
                // above.
                LPToastUtil.isBuildChannel = true;
                this.home.openPendingTranCode();
                // Opens the message center when the launching intent carries a non-zero moodimg
                // extra or the pending flag is set. The flag is cleared so it fires only once.
                if(this.home.getIntent().getExtras() != null && this.home.getIntent().getExtras().getInt("moodimg") != 0 || AppConfig2.pendingMessageCenter) {
                    AppConfig2.pendingMessageCenter = false;
                    AppContext.getInstance().updateManager.fetchPageWithBody(this.home, "/app_s/run?id=message_center&tranCode=mb0046", "");
                    // Returns early, so super.handleMessage is not reached on this path.
                    return;
                }

                break;
            }
            case 1001: {
                Utils.LogE("BOCMainHome 1001", "---------------> 建立加密通道离线资源更新失败");
                if(this.home.loadingDialog != null) {
                    this.home.loadingDialog.cancel();
                }

                // msg.obj is turned into text with String.valueOf, so a null object still gives a
                // string.
                this.home.showErrorDialog(false, String.valueOf(msg.obj), 0);
                break;
            }
            case 1002: {
                this.home.showErrorDialog(true, ((String)null), 0);
                break;
            }
            case 1003: {
                if(AppContext.getInstance().updateManager.mainView.isPushMessageOn()) {
                    Intent intent = new Intent(this.home, BOCPushMessage.class);
                    this.home.startActivity(intent);
                }

                break;
            }
        }

        super.handleMessage(msg);
    }
}
