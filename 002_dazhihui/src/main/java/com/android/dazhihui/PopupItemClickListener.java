/*
 * Forwards the tapped row position to the host's selectMenuItem and then dismisses the host's
 * menuPopup, so the selection runs before the popup closes.
 */
package com.android.dazhihui;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final WindowsManager host;

    PopupItemClickListener(WindowsManager host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.host.selectMenuItem(position);
        this.host.menuPopup.dismiss();
    }
}
