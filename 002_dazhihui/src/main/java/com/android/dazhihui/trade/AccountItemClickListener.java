package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.R;

/**
 * A tap on a saved account asks before deleteAccount removes it.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final RemoveAccount owner;

    AccountItemClickListener(RemoveAccount account) {
        this.owner = account;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        owner.selectedPosition = position;
        new AlertDialog.Builder(owner).setTitle("删除该交易帐号？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        owner.deleteAccount(position);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
