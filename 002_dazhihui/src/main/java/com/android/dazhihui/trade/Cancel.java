/*
 * Shows one block of read-only text taken from the "str" extra of the launching intent, the form
 * in which BargainTable_today.showDetail sends a row. The search key opens stock search. The
 * callbacks for refresh, resume, menus and network do nothing.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.TitleView;

public class Cancel extends WindowsManager {
    private String detailInfo = null;
    private TextView detailText;
    private TitleView titleView;

    @Override
    public void initView() {
        // Expects the intent to carry extras. Only a missing "str" value is handled, and then the
        // view keeps its layout text.
        this.detailInfo = getIntent().getExtras().getString("str");
        this.screenId = 3047;
        setContentView(R.layout.cancel_layout);
        this.titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
        this.titleView.setTitle("详细信息");
        this.detailText = (TextView) findViewById(R.id.show);
        if (this.detailInfo != null) {
            this.detailText.setText(this.detailInfo);
        }
        // Size and white colour are applied whether or not any text was set.
        this.detailText.setTextSize(20.0f);
        this.detailText.setTextColor(Color.WHITE);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onWindowResume() {
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // the search key opens stock search
        if (key == KeyEvent.KEYCODE_SEARCH) {
            startScreen(SearchStockScreen.class);
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onResponse(NetworkResponse response) {
    }

    @Override
    public void onRequestError(Exception e) {
    }

    @Override
    public void onMenuItemSelected(int id) {
    }
}
