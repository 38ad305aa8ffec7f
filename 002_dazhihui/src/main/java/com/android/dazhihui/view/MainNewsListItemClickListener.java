/*
 * Handles taps in the main screen's sticky news list: the raw position is turned into a section
 * index and the news item is looked up. Items of kind 2 open one of four market index stocks
 * chosen by sub kind. Any other kind opens its url in the news detail screen and refreshes the
 * market index.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.model.NewsItem;

/**
 * 最新消息点击事件.
 */
class MainNewsListItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainNewsListItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A negative section index ends the tap here, as a null item does below.
        position = screen.stickyListAdapter.toSectionIndex(position);
        if (position < 0) {
            return;
        }

        NewsItem item = screen.stickyListAdapter.getNewsItem(position);
        if (item == null) {
            return;
        }

        if (item.getKind() == 2) {
            String code;
            // Sub kinds 0 to 3 pair the first to fourth index url with codes 909 to 912; any other
            // sub kind does nothing.
            switch (item.getSubKind()) {
            case 0:
                code = screen.marketIndexInfo.getFirstUrl();
                screen.openStock(code, 909);
                break;
            case 1:
                code = screen.marketIndexInfo.getSecondUrl();
                screen.openStock(code, 910);
                break;
            case 2:
                code = screen.marketIndexInfo.getThirdUrl();
                screen.openStock(code, 911);
                break;
            case 3:
                code = screen.marketIndexInfo.getFourthUrl();
                screen.openStock(code, 912);
                break;
            default:
                break;
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getUrl());
            screen.openScreen(NewsDetailInfo.class, bundle);
            screen.refreshMarketIndex();
        }

    }
}
