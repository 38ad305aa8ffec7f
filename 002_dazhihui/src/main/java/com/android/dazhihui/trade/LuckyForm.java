/*
 * Collects a start and end date for a query, prefilling both fields from TradeSession defaults,
 * and attaches a ConfirmClickListener built with this form to the confirm button. showDateError
 * shows a centred short toast for incomplete dates, and the remaining lifecycle and network hooks
 * are empty.
 */
package com.android.dazhihui.trade;

import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeSession;

public class LuckyForm extends WindowsManager {
    private Button confirmButton;
    EditText startDateEdit;
    EditText endDateEdit;

    @Override
    public void initView() {
        this.screenId = 3069;
        setContentView(R.layout.luckyform_layout);
        this.startDateEdit = (EditText) findViewById(R.id.lf_tx1);
        this.endDateEdit = (EditText) findViewById(R.id.lf_tx2);
        // Prefilling means the user can confirm at once without typing either date.
        this.startDateEdit.setText(TradeSession.getDefaultStartDate());
        this.endDateEdit.setText(TradeSession.getDefaultEndDate());
        this.confirmButton = (Button) findViewById(R.id.lf_btn);
        // The listener is given this form instance rather than the two fields separately.
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void onRequestResult(NetworkResponse response) {
    }

    @Override
    public void onOptionSelected(int id) {
    }

    /**
     * An errorCode of 0 selects the "both dates must be filled in" message; any other value,
     * negative included, selects the "dates not filled in completely" message.
     */
    public void showDateError(int errorCode) {
        if (errorCode == 0) {
            Toast toast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        Toast toast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
