/*
 * Handles MessageWarnScreen's add-warning button and its current and history tabs. Both tabs swap
 * the adapter of the single shared list view and mark the pressed button as selected while
 * clearing the other. warnType below 2, or 2 and above, decides which data each tab shows. For the
 * current tab with warnType 2 or more, a network request is sent only when no stock warnings are
 * loaded and AppState.warnCodes is not empty.
 */
package com.android.dazhihui.view;

import android.graphics.Color;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.AppState;

class TabClickListener implements View.OnClickListener{
    final MessageWarnScreen screen;

    TabClickListener(MessageWarnScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.add_warn_set:
            //添加预警
            screen.startScreen(SearchStockWarnScreen.class);
            break;
        case R.id.message_warn_currentbtn:
            //当前
            if(screen.warnType<2){
                screen.showNoData(true,null);
                screen.listView.setAdapter(screen.currentAdapter);
                if (screen.currentAdapter.editing) {
                    screen.titleView.setMode(9);
                } else {
                    screen.titleView.setMode(8);
                }
                screen.addWarnButton.setVisibility(View.VISIBLE);
                screen.refreshCurrentList();
            }else{
                screen.addWarnButton.setVisibility(View.GONE);
                screen.listView.setAdapter(screen.stockWarnAdapter);
                // If stock warnings are already loaded, no request is made; if there are no codes,
                // neither a request nor showNoData happens.
                if(screen.stockWarnList.size()==0){
                    if(AppState.warnCodes.size()>0){
                        // Builds objs= followed by the codes joined by commas with no trailing
                        // comma, so codes A, B and C give objs=A,B,C.
                        StringBuffer reqBody = new StringBuffer();
                        reqBody.append("objs=");
                        for (int m = 0; m < AppState.warnCodes.size(); m++) {
                            if (m == AppState.warnCodes.size() - 1) {
                                reqBody.append(AppState.warnCodes.get(m));
                            } else {
                                reqBody.append(AppState.warnCodes.get(m)).append(",");
                            }
                        }
                        // The query is appended after a ? to the url string resource and sent with
                        // request id 903 and this screen's id.
                        screen.sendRequest(new NetworkRequest(screen.getResources().getString(R.string.url_zxg_message)
                                + "?" + reqBody, 903, screen.screenId), true);
                    }
                }else{
                    screen.showNoData(true,null);
                }
            }
                
            screen.currentBtn.setBackgroundResource(R.drawable.message_select);
            screen.historyBtn.setBackgroundColor(Color.TRANSPARENT);
            break;
        case R.id.message_warn_historybtn:
            screen.addWarnButton.setVisibility(View.GONE);
            // The history tab always hides the add button and uses title mode 3, whatever the
            // editing state.
            if(screen.titleView.getMode()!=3){
                screen.titleView.setMode(3);
            }
            //历史
            if(screen.warnType<2){
                screen.listView.setAdapter(screen.historyAdapter);
                screen.requestHistoryMsg();
            }else{
                screen.listView.setAdapter(screen.publicAdapter);
                screen.requestStockWarn();
            }
            
            screen.showNoData(true,null);
            screen.historyBtn.setBackgroundResource(R.drawable.message_select);
            screen.currentBtn.setBackgroundColor(Color.TRANSPARENT);
            break;
        default:
            break;
        }
    }
}
