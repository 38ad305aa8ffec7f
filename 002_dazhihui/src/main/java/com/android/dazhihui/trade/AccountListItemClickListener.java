/*
 * Handles a tap on a row of the account list, where the rows after the saved accounts are three
 * fixed actions. A saved-account row or the new-login row opens a login screen chosen by column 4
 * of TradeDataCleaner.brokerTable at AppState.brokerIndex, passing a Bundle of type, account and
 * depart. The other two rows open RemoveAccount or TradeOutsideScreen. Every path closes the
 * owning AccountList afterwards.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.newtrade.TradeOutsideScreen;

class AccountListItemClickListener implements AdapterView.OnItemClickListener {
    final AccountList owner;

    AccountListItemClickListener(AccountList list) {
        this.owner = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position is stored on the owner before branching. With 3 saved accounts,
        // positions 0-2 are accounts, 3 is a new login, 4 opens RemoveAccount and 5 opens the
        // outside screen.
        owner.accountIndex = position;
        if (owner.accountIndex == TradeDataCleaner.savedAccounts.length) {
            Bundle bundle = new Bundle();
            // A new login goes ahead only when AppState.ctFlag is exactly "1". Otherwise
            // WarnActivity opens with type 4 and the list closes.
            if (AppState.ctFlag == null || !AppState.ctFlag.equals("1")) {
                bundle.putInt("type", 4);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(owner, WarnActivity.class);
                owner.startActivity(intent);
                owner.finish();
                return;
            }
            // A new login has no stored type or account, so both are put as null and only depart
            // is filled, from AppState.departCode.
            Bundle login = new Bundle();
            login.putString("type", null);
            login.putString("account", null);
            login.putString("depart", AppState.departCode);
            // Column 4 of the current broker's row picks the screen: "1" to "4" each pick one, and
            // any other value falls back to TradeLogin. Each parent is registered right after its
            // screen is started.
            if ("1".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLogin.class, login);
                TradeLogin.setParentManager(owner);
            } else if ("2".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLoginDongFang.class, login);
                TradeLoginDongFang.setParentManager(owner);
            } else if ("3".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLoginDongXing.class, login);
                TradeLoginDongXing.setParentActivity(owner);
            } else if ("4".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLoginShangHai.class, login);
                TradeLoginShangHai.setParentWindow(owner);
            } else {
                owner.startScreen(TradeLogin.class, login);
                TradeLogin.setParentManager(owner);
            }
            owner.finish();
        } else if (owner.accountIndex == TradeDataCleaner.savedAccounts.length + 1) {
            owner.startScreen(RemoveAccount.class);
            owner.finish();
        } else if (owner.accountIndex == TradeDataCleaner.savedAccounts.length + 2) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("accountlist", true);
            owner.startScreen(TradeOutsideScreen.class, bundle);
            owner.finish();
        } else {
            // Each savedAccounts entry holds type, account and depart at indexes 0, 1 and 2, and
            // these go into the Bundle under the same keys.
            String[] entry = TradeDataCleaner.savedAccounts[owner.accountIndex];
            new Bundle();
            Bundle inputData = new Bundle();
            inputData.putString("type", entry[0]);
            inputData.putString("account", entry[1]);
            inputData.putString("depart", entry[2]);
            if ("1".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLogin.class, inputData);
                TradeLogin.setParentManager(owner);
            } else if ("2".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLoginDongFang.class, inputData);
                TradeLoginDongFang.setParentManager(owner);
            } else if ("3".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLoginDongXing.class, inputData);
                TradeLoginDongXing.setParentActivity(owner);
            } else if ("4".equals(TradeDataCleaner.brokerTable[AppState.brokerIndex][4])) {
                owner.startScreen(TradeLoginShangHai.class, inputData);
                TradeLoginShangHai.setParentWindow(owner);
            } else {
                owner.startScreen(TradeLogin.class, inputData);
                TradeLogin.setParentManager(owner);
            }
            owner.finish();
        }
    }
}
