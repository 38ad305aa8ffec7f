/*
 * Sends taps on the TradeMenuNew list to trade screens, with eleven positions from 0 to 10; the
 * history and settings rows share TradeChecklistMenu and differ by a string type extra.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class TradeMenuNewItemClickListener implements AdapterView.OnItemClickListener {
    final TradeMenuNew menuNew;

    TradeMenuNewItemClickListener(TradeMenuNew tmn) {
        this.menuNew = tmn;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The row order differs from TradeMenu's list, so these case numbers are separate from
        // that menu's; positions above 10 do nothing.
        switch (position) {
            case 0: {
                this.menuNew.startScreen(HoldingTable.class);
                return;
            }
            case 1: {
                // Positions 1 and 2 open EntrustNew with screenId 0 and 1, the same values
                // TradeMenu uses at positions 2 and 3.
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 0);
                this.menuNew.startScreenWithBundle(EntrustNew.class, bundle);
                return;
            }
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                this.menuNew.startScreenWithBundle(EntrustNew.class, bundle);
                return;
            }
            case 3: {
                this.menuNew.startScreen(CancelTable.class);
                return;
            }
            case 4: {
                this.menuNew.startScreen(BargainTable_today.class);
                return;
            }
            case 5: {
                this.menuNew.startScreen(EntrustTable.class);
                return;
            }
            case 6: {
                // TradeChecklistMenu gets type lscx here and set at position 9; that string alone
                // picks what it shows.
                Intent historyIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", "lscx");
                historyIntent.putExtras(bundle);
                historyIntent.setClass(this.menuNew, TradeChecklistMenu.class);
                this.menuNew.startActivity(historyIntent);
                return;
            }
            case 7: {
                this.menuNew.startScreen(TransferMenu.class);
                return;
            }
            case 8: {
                // The same LuckyForm launch with screenId 3069 as position 10 in TradeMenu.
                Intent luckyIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3069);
                luckyIntent.putExtras(bundle);
                luckyIntent.setClass(this.menuNew, LuckyForm.class);
                this.menuNew.startActivity(luckyIntent);
                return;
            }
            case 9: {
                Intent settingsIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", "set");
                settingsIntent.putExtras(bundle);
                settingsIntent.setClass(this.menuNew, TradeChecklistMenu.class);
                this.menuNew.startActivity(settingsIntent);
                return;
            }
            case 10: {
                // Unlike TradeMenu, this list has no row that clears the session and restarts
                // login; exit goes through the dialog.
                this.menuNew.showExitDialog();
                return;
            }
            default: {
                return;
            }
        }
    }
}
