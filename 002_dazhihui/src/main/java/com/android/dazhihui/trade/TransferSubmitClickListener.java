/*
 * Submit handler for Transfer: it checks the required inputs, makes sure a bank list can be
 * loaded, and then sends either an internal or an external transfer based on transferType.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class TransferSubmitClickListener implements View.OnClickListener {
    final Transfer transfer;

    TransferSubmitClickListener(Transfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View view) {
        // An amount is needed unless transferType is 3100; transferMode 1 needs the fund password,
        // 2 the trade password, and 3 both; a null transferMode needs neither.
        if ((this.transfer.transferType != 3100 && this.transfer.amountEdit.getText().length() == 0)
                || (this.transfer.transferMode != null && (this.transfer.transferMode.equals("1") || this.transfer.transferMode.equals("3")) && this.transfer.fundPasswordEdit.getText().length() == 0)
                || (this.transfer.transferMode != null && (this.transfer.transferMode.equals("2") || this.transfer.transferMode.equals("3")) && this.transfer.tradePasswordEdit.getText().length() == 0)) {
            this.transfer.showInputError();
        } else if (!this.transfer.loadBankList()) {
            Toast toast = Toast.makeText(this.transfer, "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (this.transfer.transferType == 3100) {
            this.transfer.submitInternal();
        } else {
            this.transfer.submitExternal();
        }
    }
}
