/*
 * Routes a tap on one of twelve main menu rows to its screen, some with a Bundle carrying a
 * screenId. Row 7 reads global AppState to pick the decision system's screenId, and row 10 opens
 * the trade menu or the trade login depending on TradeSession. Positions outside 0 to 11 do
 * nothing.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.protocol.TradeSession;

/**
 * 主菜单列表点击事件.
 */
class MainMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainMenuItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle bundle;

        switch (position) {
        case 0:// 自选股
            screen.openScreen(StockMineListScreen.class);
            break;
        case 1:
            // Rows 1 and 3 both open StockListScreen and differ only in screenId, 1110 versus
            // 20101.
            bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            screen.openScreen(StockListScreen.class, bundle);
            break;
        case 2:// 资金流向
            bundle = new Bundle();
            // Row 2 passes an empty Bundle with no screenId.
            screen.openScreen(CashRankingScreen.class, bundle);
            break;
        case 3:
            bundle = new Bundle();
            bundle.putInt("screenId", 20101);
            screen.openScreen(StockListScreen.class, bundle);
            break;
        case 4:// 内地市场
            // Rows 4 and 5 open the inland and international market screens with no extras.
            screen.openScreen(InLandMarket.class);
            break;
        case 5:// 国际市场
            screen.openScreen(InternationMarket.class);
            break;
        case 6:
            bundle = new Bundle();
            bundle.putInt("screenId", 4500);
            screen.openScreen(StockRegionListScreen.class, bundle);
            break;
        case 7:// 决策系统
            int temp = 0;
            AppState.flagTwo = false;
            // flagTwo is bit 13 of limits and is reset on every click: 0x2000 sets it, 0x1FFF
            // does not.
            temp = (int) ((AppState.limits >>> 13) & 0x1);
            if (temp == 1) {
                AppState.flagTwo = true;
            }

            // VIP and flagTwo select one of four screenIds: both gives 1001, only flagTwo 1003,
            // only VIP 1004, neither 1002.
            bundle = new Bundle();
            if (AppState.isVip == 1 && AppState.flagTwo) {
                bundle.putInt("screenId", 1001);
            } else if (AppState.isVip != 1 && AppState.flagTwo) {
                bundle.putInt("screenId", 1003);
            } else if (AppState.isVip == 1 && !AppState.flagTwo) {
                bundle.putInt("screenId", 1004);
            } else {
                bundle.putInt("screenId", 1002);
            }
            // Each branch of the VIP test puts exactly one screenId into the bundle before the
            // decision screen opens.
            screen.openScreen(DecisionSystem.class, bundle);
            break;
        case 8:// 个股预警
            screen.openScreen(MessageWarnScreen.class);
            break;
        case 9:// 新闻资讯
            screen.openScreen(NewsList.class);
            break;
        case 10:// 我要交易
            // Login state is read at tap time, so once the session is gone the next tap opens the
            // login screen instead.
            if (TradeSession.isLoggedIn()) {
                screen.openScreen(TradeMenuNew.class);
            } else {
                screen.openScreen(TradeLogin1.class);
            }
            break;
        case 11:// 设置
            screen.openScreen(SettingScreen.class);
            break;

        default:
            break;
        }

    }

}
