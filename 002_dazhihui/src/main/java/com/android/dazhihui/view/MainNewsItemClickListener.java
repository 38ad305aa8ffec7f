/*
 * Opens the detail page for a tapped news row, passing the item's content as the url, then
 * notifies the info list adapter if one is set.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.model.NewsItem3;
import com.android.dazhihui.util.AppUtils;

/**
 * 新闻列表点击事件.
 */
class MainNewsItemClickListener implements AdapterView.OnItemClickListener {

    final MainScreen screen;

    MainNewsItemClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the news list directly, so it must lie within that list.
        NewsItem3 item = (NewsItem3) screen.newsListInfo.getNewsList().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("url", item.getContent());
        String desc = item.getSummary();
        // A numeric summary such as " 42 " is trimmed and recorded as event 42; a non-numeric one
        // makes parseInt throw, which is caught and printed so the page still opens.
        if (desc != null && desc.trim().length() > 0) {
            try {
                AppUtils.recordEvent("", Integer.parseInt(desc.trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        screen.openScreen(NewsDetailInfo.class, bundle);

        if (screen.infoListAdapter != null) {
            screen.infoListAdapter.notifyDataSetChanged();
        }
    }
}
