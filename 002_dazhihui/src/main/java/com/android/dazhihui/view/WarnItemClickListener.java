/*
 * Attached to one warning row's button, it makes that row's id the screen's only selected id and
 * then calls showDialog(102), so selectedIds is already set when showDialog runs.
 */
package com.android.dazhihui.view;

import android.view.View;

class WarnItemClickListener implements View.OnClickListener
{
    final WarnListAdapter adapter;
    private final int id;
    WarnItemClickListener(WarnListAdapter adapter, int id){
        this.adapter = adapter;
        this.id = id;
    }
    @Override
    public void onClick(View v)
    {
        adapter.screen.selectedIds = new int[1];
        adapter.screen.selectedIds[0] = id;
        adapter.screen.showDialog(102);
    }
}
