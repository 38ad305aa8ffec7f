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
        switch (position) {
            case 0: {
                this.menuNew.startScreen(HoldingTable.class);
                return;
            }
            case 1: {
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
            // Cases 6 and 9 open the same checklist screen, told apart only by the type extra.
            case 6: {
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "lscx");
                intent2.putExtras(bundle2);
                intent2.setClass(this.menuNew, TradeChecklistMenu.class);
                this.menuNew.startActivity(intent2);
                return;
            }
            case 7: {
                this.menuNew.startScreen(TransferMenu.class);
                return;
            }
            case 8: {
                Intent intent3 = new Intent();
                Bundle bundle3 = new Bundle();
                // Same screenId that TradeMenu sends to this history table.
                bundle3.putInt("screenId", 3069);
                intent3.putExtras(bundle3);
                intent3.setClass(this.menuNew, LuckyForm.class);
                this.menuNew.startActivity(intent3);
                return;
            }
            case 9: {
                Intent intent4 = new Intent();
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "set");
                intent4.putExtras(bundle4);
                intent4.setClass(this.menuNew, TradeChecklistMenu.class);
                this.menuNew.startActivity(intent4);
                return;
            }
            // Exit only shows a dialog; nothing is cleared here.
            case 10: {
                this.menuNew.showExitDialog();
                return;
            }
            // Positions past 10 do nothing.
            default: {
                return;
            }
        }
    }
}
