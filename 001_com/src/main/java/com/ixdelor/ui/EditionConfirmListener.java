package com.ixdelor.ui;

import android.view.View;

/**
 * 确认版本选择：记下滚轮当前项，显示其名称并关闭对话框
 */
final class EditionConfirmListener implements View.OnClickListener {
    private final BOCMainHome home;

    EditionConfirmListener(BOCMainHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(View view) {
        this.home.selectedIndex = this.home.editionWheel.getCurrentItem();
        this.home.editionText.setText(BOCMainHome.appConfig.certificateNames[this.home.selectedIndex]);
        this.home.editionDialog.dismiss();
    }
}
