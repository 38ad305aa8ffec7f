package com.android.dazhihui.trade;

import com.android.dazhihui.newtrade.TradeOutsideScreen;

/**
 * 券商列表（添加交易帐号时选择券商）：与 TradeOutsideScreen 同一个画面，选中的券商之后进入交易登录。
 */
public class RegionTable extends TradeOutsideScreen {
}
