package com.ixdelor.ui;

/**
 * 在界面线程把请求结果状态交给 mainHandler：1 显示进度框，2 关闭，3 关闭并提示错误。
 */
final class ResultStateRunnable implements Runnable {
    final BOC_SpecialShop_main_Activity activity;
    private final int state;

    ResultStateRunnable(BOC_SpecialShop_main_Activity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        this.activity.mainHandler.sendEmptyMessage(this.state);
    }
}
