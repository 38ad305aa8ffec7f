/*
 * Routes a tap on MessageWarnScreen's shared list view by checking which adapter the list
 * currently shows, because the same position indexes a different list in each mode. Pending
 * warning entries open AddWarningScreen, history messages open MinuteScreen or BrowserScreen
 * depending on their type, public entries open BrowserScreen only when their total is 1, and stock
 * warnings open NewsDetailInfo. Several branches write global fields on AppState before or after
 * starting the next screen.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.model.InfoEntry;
import com.android.dazhihui.util.Navigation;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.data.HistoryMsg;

class ListItemClickListener implements AdapterView.OnItemClickListener{
    final MessageWarnScreen screen;

    ListItemClickListener(MessageWarnScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's identity picks the backing list: position indexes AppState.pendingList
        // here, and screen.historyList, publicList or stockWarnList in the later branches.
        if (screen.listView.getAdapter() == screen.currentAdapter) {
            Bundle data = new Bundle();
            data.putInt("screenId", 8002);
            data
                    .putString("name", ((DataConfig) AppState.pendingList
                            .get(position)).getName());
            data
                    .putString("code", ((DataConfig) AppState.pendingList
                            .get(position)).getCode());
            // Besides passing name and code in the bundle, the chosen entry itself is stored in
            // AppState.currentConfig.
            AppState.currentConfig = (DataConfig) AppState.pendingList
                    .get(position);
            screen.startScreen(AddWarningScreen.class, data);
        } else if (screen.listView.getAdapter() == screen.historyAdapter) {
            int type = ((HistoryMsg) screen.historyList.get(position)).getType();
            // Type 0 makes this message's code the only selected code on AppState before opening
            // MinuteScreen; types other than 0 and 1 start no screen.
            if (type == 0) {
                AppState.selectedType = 0;
                AppState.selectedCodes = new String[1];
                AppState.selectedCodes[0] = ((HistoryMsg) screen.historyList
                        .get(position)).getCode();
                Bundle data = new Bundle();
                data.putString("code",((HistoryMsg) screen.historyList
                        .get(position)).getCode());
                data.putString("name",((HistoryMsg) screen.historyList
                        .get(position)).getName());
                screen.startScreen(MinuteScreen.class,data);
                // Registers this screen as MinuteScreen's source through a static setter after the
                // start request, then clears Navigation.current.
                MinuteScreen.setSourceScreen(screen);
                Navigation.current = null;
            } else if (type == 1) { //高端
                String code = ((HistoryMsg) screen.historyList.get(position))
                        .getCode();
                // The code is split after its first two characters into two path segments, so it
                // must be at least two characters long or substring throws.
                String url = "http://news.example/wap/news/stock/" +
                code.substring(0, 2) + "/" + code.substring(2, code.length()) +
                "/index_gaoduan.html";
                Bundle data = new Bundle();
                data.putString("nexturl", url);
                data.putString("names",((HistoryMsg) screen.historyList
                        .get(position)).getName());
                screen.startScreen(BrowserScreen.class,data);
            }
            
            // Runs after every history tap, including types that start no screen: any pending
            // updates or deletions make AppState.dataCache clear, reload and save in that order.
            if((AppState.pendingUpdates + AppState.pendingDeletes) > 0){
                AppState.dataCache.clearCache();
                AppState.dataCache.reloadCache();
                AppState.dataCache.saveCache();
            }
        } else if(screen.listView.getAdapter() == screen.publicAdapter){
            // Public entries whose total is not 1 ignore the tap.
            if(((InfoEntry)screen.publicList.get(position)).total == 1){
                Bundle data = new Bundle();
                data.putString("nexturl", ((InfoEntry) screen.publicList.get(position)).link);
                data.putString("names","Example Finance");
                screen.startScreen(BrowserScreen.class,data);
            }
            
        }else if(screen.listView.getAdapter() == screen.stockWarnAdapter){ //公共预警
            Bundle data = new Bundle();
            data.putString("url", ((InfoEntry)screen.stockWarnList.get(position)).link);
            screen.startScreen(NewsDetailInfo.class,data);
        }
    }
}
