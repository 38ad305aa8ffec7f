/*
 * Reacts to a letter picked in an index on MyFutruesScreen by scrolling the list to that letter's
 * row, showing the letter in an overlay, and scheduling screen.letterScroller to run 1.5 seconds
 * later.
 */
package com.android.dazhihui.view;

import android.view.View;

import com.android.dazhihui.widget.LetterSelectListener;

class LetterIndexListener implements LetterSelectListener{
    final MyFutruesScreen screen;

    LetterIndexListener(MyFutruesScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onLetterSelected(String letter) {
        if (letter == null || letter.length() <= 0) {
            return;
        }
        
        // lower case letters are mapped to upper case
        int ch = letter.charAt(0);
        // Codes above 'Z' are lowered by 32, so 'c' (99) becomes 'C' (67); other characters pass
        // through unchanged.
        if (ch > 'Z') {
            ch -= 'a'-'A';
        }
        screen.scrollToRow(ch);
        screen.overlayView.setText(letter);
        screen.overlayView.setVisibility(View.VISIBLE);
        // Removing the pending callback first means quick repeated picks push the single delayed
        // run back instead of queuing several.
        screen.handler.removeCallbacks(screen.letterScroller);
        screen.handler.postDelayed(screen.letterScroller, 1500);
    }
}
