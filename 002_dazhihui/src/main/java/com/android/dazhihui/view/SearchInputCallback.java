/*
 * Receives text from an input source for SearchStockScreen and strips all whitespace. Input made
 * only of CJK ideographs is converted with ChineseConverter, and its first result is taken. The
 * outcome goes into the search field with the cursor at the end.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.InputCallback;
import com.android.dazhihui.newtrade.ChineseConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchInputCallback implements InputCallback {
    final SearchStockScreen screen;

    SearchInputCallback(SearchStockScreen searchStockScreen) {
        this.screen = searchStockScreen;
    }

    public void onInputResult(int position, String result) {
        // A null result is ignored and leaves the field unchanged.
        if (result != null) {
            String[] reStr;
            Matcher matcher = Pattern.compile("\\s+").matcher(result);
            result = matcher.replaceAll("");
            // Input made only of Chinese characters is converted before it is searched
            if (Pattern.matches("[\\u4E00-\\u9FA5]+", result)) {
                reStr = ChineseConverter.convert(result);
            } else {
                reStr = null;
            }
            // If conversion gives null or an empty array, the whitespace-stripped text is used as
            // it is.
            if (reStr != null && reStr.length > 0) {
                result = reStr[0];
            }
            this.screen.searchInput.setText(result);
            this.screen.searchInput.setSelection(result.length());
        }
    }
}
