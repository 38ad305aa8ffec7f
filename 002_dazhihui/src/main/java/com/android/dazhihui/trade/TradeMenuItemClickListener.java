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
        switch (position) {
            case 0: {
                this.menu.startScreen(HoldingTable.class);
                return;
            }
            case 1: {
                this.menu.startScreen(TradeMenuNew.class);
                return;
            }
            // EntrustNew gets screenId 0 here and 1 for the next entry, so one screen serves both.
            case 2: {
                Bundle bundle = new Bundle();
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
            // History tables are started directly with startActivity, each with its own screenId
            // in the extras.
            case 8: {
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 3055);
                bundle2.putInt("type", 1);
                intent2.putExtras(bundle2);
                intent2.setClass(this.menu, EntrustTable.class);
                this.menu.startActivity(intent2);
                return;
            }
            case 9: {
                Intent intent3 = new Intent();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 3068);
                intent3.putExtras(bundle3);
                intent3.setClass(this.menu, BargainForm.class);
                this.menu.startActivity(intent3);
                return;
            }
            case 10: {
                Intent intent4 = new Intent();
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 3069);
                intent4.putExtras(bundle4);
                intent4.setClass(this.menu, LuckyForm.class);
                this.menu.startActivity(intent4);
                return;
            }
            // The session is cleared before login restarts, and this menu finishes so it is not
            // left on the stack.
            case 11: {
                TradeSession.clear();
                TradeSession.startLogin(this.menu);
                this.menu.finish();
                return;
            }
            case 12: {
                this.menu.startScreen(ProtectorForm.class);
                return;
            }
            // Exit only shows a dialog; nothing is cleared here.
            case 13: {
                this.menu.showExitDialog();
                return;
            }
            // Positions past 13 are ignored.
            default: {
                return;
            }
        }
    }
}
