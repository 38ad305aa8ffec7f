/*
 * Click handler for TaskBar icons: the absolute value of the clicked view's id selects an action
 * on the TaskBar's screen, such as opening another screen with a screenId in a Bundle, showing the
 * menu, going back, refreshing, loading a fund list or opening hot key settings. Some actions
 * finish the current screen after starting the next one; others call markScreenSwitch(1000) after
 * starting it. Indices with no case, such as 1 and 2, do nothing.
 */
package com.android.dazhihui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.HotKeySettingScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.StockMineListScreen;

class TaskBarClickListener implements View.OnClickListener {
    final TaskBar taskBar;

    TaskBarClickListener(TaskBar taskBar) {
        this.taskBar = taskBar;
    }

    @Override
    public void onClick(View v) {
        // The cast means this listener can only be set on ImageView instances.
        ImageView view = (ImageView) v;
        // Id -1 is skipped; Math.abs lets a negative id reach the same case as its positive value,
        // so -6 acts like 6.
        if (view.getId() != -1) {
            int index = Math.abs(view.getId());
            Bundle bundle;
            // The default branch sits between cases but is taken only for indices with no case.
            switch (index) {
                case 0:
                    this.taskBar.screen.startScreen(StockMineListScreen.class);
                    // markScreenSwitch runs after startScreen here and on the CashRankingScreen
                    // path.
                    this.taskBar.screen.markScreenSwitch(1000);
                    return;
                default:
                    return;
                case 3:
                    this.taskBar.screen.showMenu();
                    return;
                case 4:
                    this.taskBar.screen.goBack();
                    return;
                case 5:
                    // On MainScreen this icon does nothing; a BrowserScreen reloads its page, and
                    // any other screen runs refresh().
                    if (!(this.taskBar.screen instanceof MainScreen)) {
                        if (this.taskBar.screen instanceof BrowserScreen) {
                            ((BrowserScreen) this.taskBar.screen).reloadPage();
                            return;
                        } else {
                            this.taskBar.screen.refresh();
                            return;
                        }
                    }
                    return;
                case 6:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 4013);
                    this.taskBar.screen.startScreen(CashRankingScreen.class, bundle);
                    this.taskBar.screen.markScreenSwitch(1000);
                    return;
                case 7:
                    // Only this entry is gated by AppUtils.checkAccess(0, ...); when it returns
                    // false nothing happens and the current screen stays.
                    if (AppUtils.checkAccess(0, this.taskBar.screen)) {
                        bundle = new Bundle();
                        bundle.putInt("screenId", 20102);
                        this.taskBar.screen.startScreen(StockListScreen.class, bundle);
                        // finish() after startScreen swaps screens instead of stacking them; cases
                        // 8, 11 and 12 do the same.
                        this.taskBar.screen.finish();
                        return;
                    }
                    return;
                case 8:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20101);
                    this.taskBar.screen.startScreen(StockListScreen.class, bundle);
                    this.taskBar.screen.finish();
                    return;
                case 9:
                    ((FundListScreen) this.taskBar.screen).loadFundList(2601, true);
                    return;
                case 10:
                    ((FundListScreen) this.taskBar.screen).loadFundList(2602, false);
                    return;
                case 11:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20013);
                    this.taskBar.screen.startScreen(BondScreen.class, bundle);
                    this.taskBar.screen.finish();
                    return;
                case 12:
                    bundle = new Bundle();
                    bundle.putInt("screenId", 20023);
                    this.taskBar.screen.startScreen(BondScreen.class, bundle);
                    this.taskBar.screen.finish();
                    return;
                case 13:
                    // The hot key settings screen receives the title, check and id arrays matching
                    // the current screen type, with type 0, 1 or 2; each branch calls the screen's
                    // prepare method before AppState's arrays are read. Other screen types ignore
                    // the icon.
                    if (this.taskBar.screen instanceof CashRankingScreen) {
                        ((CashRankingScreen) this.taskBar.screen).prepareHotKeyEdit();
                        bundle = new Bundle();
                        bundle.putStringArray("hotkey", AppState.hotkeyTitles);
                        bundle.putBooleanArray("ishotkeycheck", AppState.hotkeyChecks);
                        bundle.putByteArray("hotkeyid", AppState.hotkeyIds);
                        bundle.putInt("type", 0);
                        this.taskBar.screen.startScreen(HotKeySettingScreen.class, bundle);
                        return;
                    } else if (this.taskBar.screen instanceof StockListScreen) {
                        ((StockListScreen) this.taskBar.screen).prepareHotKeySettings();
                        bundle = new Bundle();
                        bundle.putStringArray("hotkey", AppState.hotkeyTitles2);
                        bundle.putBooleanArray("ishotkeycheck", AppState.hotkeyChecks2);
                        bundle.putByteArray("hotkeyid", AppState.hotkeyIds2);
                        bundle.putInt("type", 1);
                        this.taskBar.screen.startScreen(HotKeySettingScreen.class, bundle);
                        return;
                    } else if (this.taskBar.screen instanceof StockMineListScreen) {
                        ((StockMineListScreen) this.taskBar.screen).prepareHotKeySettings();
                        bundle = new Bundle();
                        bundle.putStringArray("hotkey", AppState.hotkeyTitles3);
                        bundle.putBooleanArray("ishotkeycheck", AppState.hotkeyChecks3);
                        bundle.putByteArray("hotkeyid", AppState.hotkeyIds3);
                        bundle.putInt("type", 2);
                        this.taskBar.screen.startScreen(HotKeySettingScreen.class, bundle);
                        return;
                    } else {
                        return;
                    }
                case 14:
                    // Unlike the other entries, this opens WarnActivity through an explicit Intent
                    // and startActivity, with type 34 in the extras.
                    bundle = new Bundle();
                    bundle.putInt("type", 34);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this.taskBar.screen, WarnActivity.class);
                    this.taskBar.screen.startActivity(intent);
                    return;
            }
        }
    }
}
