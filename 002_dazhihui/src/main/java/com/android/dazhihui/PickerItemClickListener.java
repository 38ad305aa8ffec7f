/*
 * Passes the tapped position of a list dialog, together with the host's current listMode, to
 * onListItemClick, then cancels listDialog so that any cancel listener on it also runs.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    final WindowsManager host;

    PickerItemClickListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.host.onListItemClick(this.host.listMode, position);
        this.host.listDialog.cancel();
    }
}
