/*
 * Sends taps on the TradeMenu list to trade screens, opening fourteen positions (0 to 13), among
 * them order entry, cancels, transfers, history forms, switching the session and the exit dialog.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.trade.protocol.TradeSession;

class TradeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TradeMenu menu;

    TradeMenuItemClickListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // The case numbers must follow the row order of the menu adapter; a position above 13
        // falls to default and does nothing.
        switch (position) {
            case 0: {
                this.menu.startScreen(HoldingTable.class);
                return;
            }
            case 1: {
                this.menu.startScreen(TradeMenuNew.class);
                return;
            }
            case 2: {
                Bundle bundle = new Bundle();
                // Positions 2 and 3 both open EntrustNew and differ only in screenId, 0 or 1.
                bundle.putInt("screenId", 0);
                this.menu.startScreenWithBundle(EntrustNew.class, bundle);
                return;
            }
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                this.menu.startScreenWithBundle(EntrustNew.class, bundle);
                return;
            }
            case 4: {
                this.menu.startScreen(CancelTable.class);
                return;
            }
            case 5: {
                this.menu.startScreen(TransferMenu.class);
                return;
            }
            case 6: {
                this.menu.startScreen(EntrustTable.class);
                return;
            }
            case 7: {
                this.menu.startScreen(BargainTable_today.class);
                return;
            }
            case 8: {
                // Cases 8 to 10 build an explicit Intent and call startActivity directly, not
                // startScreenWithBundle; case 8 is the only one that also puts an int under type.
                Intent entrustIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3055);
                bundle.putInt("type", 1);
                entrustIntent.putExtras(bundle);
                entrustIntent.setClass(this.menu, EntrustTable.class);
                this.menu.startActivity(entrustIntent);
                return;
            }
            case 9: {
                Intent bargainIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3068);
                bargainIntent.putExtras(bundle);
                bargainIntent.setClass(this.menu, BargainForm.class);
                this.menu.startActivity(bargainIntent);
                return;
            }
            case 10: {
                Intent luckyIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 3069);
                luckyIntent.putExtras(bundle);
                luckyIntent.setClass(this.menu, LuckyForm.class);
                this.menu.startActivity(luckyIntent);
                return;
            }
            case 11: {
                // The session is cleared before the login screen starts, and the menu then
                // finishes so it does not stay behind the new login.
                TradeSession.clear();
                TradeSession.startLogin(this.menu);
                this.menu.finish();
                return;
            }
            case 12: {
                this.menu.startScreen(ProtectorForm.class);
                return;
            }
            case 13: {
                // Exit does not finish here; it only shows a dialog, and its confirm button
                // decides whether to leave.
                this.menu.showExitDialog();
                return;
            }
            default: {
                return;
            }
        }
    }
}
