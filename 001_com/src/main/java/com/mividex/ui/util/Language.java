/*
 * Maps numeric language ids to locale symbol strings through a static SparseArray filled once when
 * the class loads.
 */
package com.mividex.ui.util;

import android.text.TextUtils;
import android.util.SparseArray;

public class Language {
    public static final int ID_CN = 1;
    public static final int ID_MIN = ID_CN;
    public static final int ID_TW = 2;
    public static final int ID_EN = 3;
    /**
     * ID_MIN and ID_MAX bound the defined ids, 1 to 3.
     */
    public static final int ID_MAX = ID_EN;

    private static SparseArray<String> sSymbol = null;

    static {
        sSymbol = new SparseArray<String>();
        sSymbol.put(Language.ID_CN, "zh_CN");
        sSymbol.put(Language.ID_TW, "zh_TW");
        sSymbol.put(Language.ID_EN, "en_US");
    }

    public static String getSymbol(int id) {
        String symbol = sSymbol.get(id);
        // Any unmapped id, such as 0 or 4, falls back to "zh_CN".
        if(TextUtils.isEmpty(symbol)) {
            symbol = "zh_CN";
        }
        return symbol;
    }
}
