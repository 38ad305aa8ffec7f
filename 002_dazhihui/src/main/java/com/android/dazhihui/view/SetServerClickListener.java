/*
 * Saves a server address typed on ScrectScreen. When AppState.isCtSet is true, it also copies the
 * name field into NetConfig.serverName. It then validates the trimmed address with isValidAddress.
 * A valid address is stored under SER_DIP, with CONNCET_SUCCESS and CONN_FLAG both set to 1.
 * Either way, a toast reports success or failure.
 */
package com.android.dazhihui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.rms.RmsAdapter;

class SetServerClickListener implements View.OnClickListener {
    private final EditText addressField;
    private final EditText nameField;
    final ScrectScreen screen;

    SetServerClickListener(ScrectScreen screen, EditText nameEdit, EditText addressEdit) {
        this.screen = screen;
        this.nameField = nameEdit;
        this.addressField = addressEdit;
    }

    public void onClick(View v) {
        if (AppState.isCtSet()) {
            // The name is updated before the address is checked, so it changes even when the
            // address is rejected.
            NetConfig.serverName = this.nameField.getText().toString();
        }
        String add_tmp = this.addressField.getText().toString().trim();
        RmsAdapter rmsAdapter = new RmsAdapter(this.screen);
        String message;
        if (this.screen.isValidAddress(add_tmp)) {
            rmsAdapter.put("SER_DIP", add_tmp);
            rmsAdapter.put("CONNCET_SUCCESS", 1);
            rmsAdapter.put("CONN_FLAG", 1);
            rmsAdapter.close();
            message = this.screen.getResources().getString(R.string.set_success);
        } else {
            message = this.screen.getResources().getString(R.string.set_failed);
        }
        Toast.makeText(this.screen, message, 3000).show();
    }
}
