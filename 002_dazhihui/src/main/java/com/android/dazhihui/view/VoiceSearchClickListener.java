package com.android.dazhihui.view;

import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.R;

/**
 * Starts voice input for SearchStockScreen; an exception from startVoiceInput is caught and
 * reported with a microphone notice toast and a stack trace, instead of leaving the click.
 */
class VoiceSearchClickListener implements View.OnClickListener {
    final SearchStockScreen screen;

    VoiceSearchClickListener(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    @Override
    public void onClick(View v) {
        try {
            this.screen.startVoiceInput();
        } catch (Exception e) {
            Toast.makeText(this.screen, R.string.notice_micro_phone, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
