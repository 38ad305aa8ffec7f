/*
 * Click handler for TitleView buttons: the clicked view's id, and for some buttons the TitleView's
 * titleType, choose between opening a screen and sending a numeric action code to the host screen
 * through onTitleAction. It reads TitleView's screen and titleType on each click and keeps no
 * state.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.HoldingTable;
import com.android.dazhihui.trade.EntrustNew;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.MessageWarnScreen;
import com.android.dazhihui.view.RegisterScreen;
import com.android.dazhihui.view.SearchStockScreen;

class TitleViewButtonClickListener implements View.OnClickListener {
    final TitleView titleView;

    TitleViewButtonClickListener(TitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.search:
            case R.id.Signsearch:
                // With no host screen, the search screen is started as an activity from the
                // TitleView's own context.
                if (this.titleView.screen != null) {
                    this.titleView.screen.startScreen(SearchStockScreen.class);
                    return;
                }
                Intent intent = new Intent(this.titleView.getContext(), SearchStockScreen.class);
                this.titleView.getContext().startActivity(intent);
                return;
            case R.id.refresh:
                // MainScreen, HoldingTable and EntrustNew get action code 1 instead of refresh();
                // afterRefresh follows in both branches.
                if ((this.titleView.screen instanceof MainScreen) || (this.titleView.screen instanceof HoldingTable) || (this.titleView.screen instanceof EntrustNew)) {
                    this.titleView.screen.onTitleAction(1);
                } else {
                    this.titleView.screen.refresh();
                }
                if (this.titleView.screen != null) {
                    this.titleView.screen.afterRefresh();
                    return;
                }
                return;
            case R.id.fontSet:
                // Only titleType 5 (code 2) and 8 or 9 (code 15) react; other types ignore the
                // button.
                switch (this.titleView.titleType) {
                    case 5:
                        this.titleView.screen.onTitleAction(2);
                        return;
                    case 8:
                    case 9:
                        this.titleView.screen.onTitleAction(15);
                        return;
                    default:
                        return;
                }
            case R.id.headCont:
            case R.id.title_userHead:
                bundle = new Bundle();
                bundle.putInt("screenId", 504);
                // The host screen is cast to Context for WindowsManager.launchScreen, with
                // screenId 504 in the bundle.
                WindowsManager.launchScreen((Context) this.titleView.screen, RegisterScreen.class, bundle);
                return;
            case R.id.messageBoxContent:
            case R.id.title_MessageBox:
                // The message screen opens with type 2 in its bundle.
                bundle = new Bundle();
                bundle.putInt("type", 2);
                this.titleView.screen.startScreen(MessageWarnScreen.class, bundle);
                return;
            case R.id.btn_addMine:
                // For titleType 2 this sends code 16, then 5, then opens the search screen, in
                // that order; types 4, 6 and 7 send a single code, 6, 7 and 8.
                if (this.titleView.titleType == 2) {
                    this.titleView.screen.onTitleAction(16);
                    this.titleView.screen.onTitleAction(5);
                    this.titleView.screen.startScreen(SearchStockScreen.class);
                    return;
                } else if (this.titleView.titleType == 4) {
                    this.titleView.screen.onTitleAction(6);
                    return;
                } else if (this.titleView.titleType == 6) {
                    this.titleView.screen.onTitleAction(7);
                    return;
                } else if (this.titleView.titleType == 7) {
                    this.titleView.screen.onTitleAction(8);
                    return;
                } else {
                    return;
                }
            case R.id.btnClear:
                // Maps titleType 2, 4, 6 and 7 to codes 4, 11, 10 and 9; any other type does
                // nothing.
                if (this.titleView.titleType == 2) {
                    this.titleView.screen.onTitleAction(4);
                    return;
                } else if (this.titleView.titleType == 4) {
                    this.titleView.screen.onTitleAction(11);
                    return;
                } else if (this.titleView.titleType == 6) {
                    this.titleView.screen.onTitleAction(10);
                    return;
                } else if (this.titleView.titleType == 7) {
                    this.titleView.screen.onTitleAction(9);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
