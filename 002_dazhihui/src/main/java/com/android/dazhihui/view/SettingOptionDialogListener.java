/*
 * Applies the choice made in a SettingScreen dialog. The option fixed at construction picks the
 * setting, and branches read the screen's checkedIndex, never the which argument. Options 1, 2, 3,
 * 5, 6, 9 and 15 store AppState values and persist them through rmsAdapter, closing it after each
 * put. Option 4 saves SMS push flags, 0 opens a sub-dialog and 11 starts a sync. Any other option
 * does nothing.
 */
package com.android.dazhihui.view;

import android.content.DialogInterface;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;

class SettingOptionDialogListener implements DialogInterface.OnClickListener {
    final SettingScreen screen;
    /**
     * Selects the case handled in onClick.
     */
    private final int option;

    SettingOptionDialogListener(SettingScreen settingScreen, int i) {
        this.screen = settingScreen;
        this.option = i;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (this.option) {
            case 0:
                // For example, index 2 shows dialog 5003, while index 0 shows nothing.
                if (this.screen.checkedIndex != 0) {
                    // Dialog ids of the sub-settings start above 5000
                    this.screen.showDialog(this.screen.checkedIndex + 5000 + 1);
                    return;
                }
                return;
            case 1:
                // checkedIndex is one above the stored value, so index 1 stores 0 and index 3
                // stores 2.
                AppState.infoAutoShow = this.screen.checkedIndex - 1;
                this.screen.rmsAdapter.put("INFO_AUTO_SHOW", AppState.infoAutoShow);
                this.screen.rmsAdapter.close();
                return;
            case 2:
                AppState.tableF10 = this.screen.checkedIndex - 1;
                this.screen.rmsAdapter.put("TABLE_F10", AppState.tableF10);
                this.screen.rmsAdapter.close();
                return;
            case 3:
                AppState.firstView = this.screen.checkedIndex - 1;
                // Index 0 would give -1, so the value is clamped to 0.
                if (AppState.firstView < 0) {
                    AppState.firstView = 0;
                }
                this.screen.rmsAdapter.put("FIRST_VIEW", AppState.firstView);
                this.screen.rmsAdapter.close();
                return;
            case 4:
                this.screen.saveSmsPushFlags();
                return;
            case 5:
                // AppState keeps the same array object, so checkbox listeners writing into
                // savedPushFlags change it too while the screen still refers to it.
                AppState.messageBoxChoice = this.screen.savedPushFlags;
                this.screen.rmsAdapter.put("MESSAGEBOX_CHOICE", AppState.messageBoxChoice);
                this.screen.rmsAdapter.close();
                return;
            case 6:
                // Each spinner position goes through getPollInterval; spinners 0, 1 and 2 feed the
                // rank, minute and K-line times, in that order.
                AppState.timeRank = this.screen.getPollInterval(this.screen.spinners[0].getSelectedItemPosition());
                AppState.timeMinute = this.screen.getPollInterval(this.screen.spinners[1].getSelectedItemPosition());
                AppState.timeKline = this.screen.getPollInterval(this.screen.spinners[2].getSelectedItemPosition());
                this.screen.rmsAdapter.put("TIME_RANK", AppState.timeRank);
                this.screen.rmsAdapter.close();
                this.screen.rmsAdapter.put("TIME_MINUTE", AppState.timeMinute);
                this.screen.rmsAdapter.close();
                this.screen.rmsAdapter.put("TIME_KLINE", AppState.timeKline);
                this.screen.rmsAdapter.close();
                return;
            case 9:
                // Nothing is stored unless the choice differs from the current value; switching to
                // 1 then opens the option 11 dialog.
                if (AppState.synchroAuto != this.screen.checkedIndex) {
                    AppState.synchroAuto = this.screen.checkedIndex;
                    this.screen.rmsAdapter.put("SYNCHRO_AUTO", AppState.synchroAuto);
                    this.screen.rmsAdapter.close();
                    if (AppState.synchroAuto == 1) {
                        this.screen.showOptionDialog(11, this.screen.getString(R.string.synchro_set));
                        return;
                    }
                    return;
                }
                return;
            case 11:
                // Index 1 calls syncSelfStocks(2), index 3 calls syncSelfStocks(0), and index 2
                // zeroes syncTimestamp before sendSyncRequest; other indexes do nothing.
                if (this.screen.checkedIndex == 1) {
                    this.screen.syncSelfStocks(2);
                    return;
                } else if (this.screen.checkedIndex == 2) {
                    AppState.syncTimestamp = 0;
                    this.screen.sendSyncRequest();
                    return;
                } else if (this.screen.checkedIndex == 3) {
                    this.screen.syncSelfStocks(0);
                    return;
                } else {
                    return;
                }
            case 15:
                // Only indexes 1 and 2 change mineMsgFlag; any other index saves the current value
                // again.
                if (this.screen.checkedIndex == 1) {
                    AppState.mineMsgFlag = 1;
                } else if (this.screen.checkedIndex == 2) {
                    AppState.mineMsgFlag = 2;
                }
                this.screen.rmsAdapter.put("MINE_MSG_FLAG", AppState.mineMsgFlag);
                this.screen.rmsAdapter.close();
                return;
            default:
                return;
        }
    }
}
