/*
 * Holds fixed arrays that screens share: market codes and prefixes, menu and news tab titles,
 * sector indexes, and drawable resource IDs for the menu, lead and grid icons. Fields in an
 * interface are implicitly public static final, but only the references are final. The arrays
 * themselves can still be changed, and the aliases at the end share their arrays with the fields
 * they name.
 */
package com.android.dazhihui;

public interface UiConstants {
    public static final String[] marketCodes = new String[]{"IXDJIA", "IXNDX", "HKHSI", "SZ399001", "SH000001"};
    /**
     * Seven types and seven prefixes; marketCodes holds five entries, and the last two start with
     * the SZ and SH prefixes.
     */
    public static final int[] marketTypes = new int[]{5, 10, 11, 12, 13, 14, 15};
    public static final String[] marketPrefixes = new String[]{"SZ", "SH", "BI", "SC", "DC", "ZC", "SF"};
    /**
     * menuTitles1 and menuTitles2 hold equal text but are separate arrays, so changing an element
     * of one leaves the other unchanged.
     */
    public static final String[] menuTitles1 = new String[]{"最新浏览", "决策系统", "五分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券"};
    public static final String[] menuTitles2 = new String[]{"最新浏览", "决策系统", "五分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券"};
    public static final String[] newsTabs = new String[]{"今日头条", "滚动新闻", "早晚报", "研究报告", "更多"};
    public static final int[] sectorIds = buildSectorIds();

    /**
     * Only slots 1 to 4 are written; slot 0 keeps Java's default of 0, so the result is {0, 1, 2,
     * 3, 4}.
     */
    static int[] buildSectorIds() {
        int[] rt = new int[5];
        rt[1] = 1;
        rt[2] = 2;
        rt[3] = 3;
        rt[4] = 4;
        return rt;
    }

    /**
     * Each entry boxes an R.drawable resource ID; the eight entries match the eight menu titles in
     * count.
     */
    public static final Integer[] menuIcons1 = new Integer[]{Integer.valueOf(R.drawable.menu_history), Integer.valueOf(R.drawable.menu_jcxt), Integer.valueOf(R.drawable.menu_zdf5min), Integer.valueOf(R.drawable.menu_futures), Integer.valueOf(R.drawable.menu_jj), Integer.valueOf(R.drawable.menu_foreigncharge), Integer.valueOf(R.drawable.menu_hkstock), Integer.valueOf(R.drawable.menu_bound)};
    public static final Integer[] menuIcons2 = new Integer[]{Integer.valueOf(R.drawable.menu_history), Integer.valueOf(R.drawable.menu_jcxt), Integer.valueOf(R.drawable.menu_zdf5min), Integer.valueOf(R.drawable.menu_futures), Integer.valueOf(R.drawable.menu_jj), Integer.valueOf(R.drawable.menu_foreigncharge), Integer.valueOf(R.drawable.menu_hkstock), Integer.valueOf(R.drawable.menu_bound)};
    public static final Integer[] leadIcons = new Integer[]{Integer.valueOf(R.drawable.user_lead1), Integer.valueOf(R.drawable.user_lead2), Integer.valueOf(R.drawable.user_lead3), Integer.valueOf(R.drawable.user_lead4)};
    public static final Integer[] gridIcons = new Integer[]{Integer.valueOf(R.drawable.icon_zxzx), Integer.valueOf(R.drawable.icon_ydqs), Integer.valueOf(R.drawable.icon_txs), Integer.valueOf(R.drawable.icon_xwqd), Integer.valueOf(R.drawable.icon_gdxw), Integer.valueOf(R.drawable.icon_ggyw), Integer.valueOf(R.drawable.icon_xgfx), Integer.valueOf(R.drawable.icon_yjbg), Integer.valueOf(R.drawable.icon_zhgc), Integer.valueOf(R.drawable.icon_ssjp), Integer.valueOf(R.drawable.icon_hjnc), Integer.valueOf(R.drawable.icon_zjzb), Integer.valueOf(R.drawable.icon_xxpl), Integer.valueOf(R.drawable.icon_ggzx), Integer.valueOf(R.drawable.icon_spqh), Integer.valueOf(R.drawable.icon_other_maket)};

    /**
     * The second icon and title set under the names some screens use for it.
     */
    public static final Integer[] menuIcons = menuIcons2;
    public static final String[] menuNames = menuTitles2;
    public static final Integer[] popupIcons = menuIcons2;
    public static final String[] popupLabels = menuTitles2;
    /**
     * Despite their names, screenWidth holds the same drawable ID array as menuIcons2, and
     * screenHeight the same title array as menuTitles2.
     */
    public static final Integer[] screenWidth = menuIcons2;
    public static final String[] screenHeight = menuTitles2;
}
