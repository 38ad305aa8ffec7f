/*
 * Opens a tapped timeline entry in NewsDetailInfo, passing the entry's text as url and a title
 * taken from a string array at the screen's selectedIndex.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.R;

class NewsItemClickListener implements AdapterView.OnItemClickListener{
    final MinuteScreen screen;

    NewsItemClickListener(MinuteScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (screen.timelineAdapter != null) {
            // getTitle returns the item's content, which is what gets passed on as the url.
            String url = screen.timelineAdapter.getTitle(position);
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("title",screen.getResources().getStringArray(R.array.array_mystockInfo2)[screen.selectedIndex]);
            screen.startScreen(NewsDetailInfo.class,data);
            // Refreshes the list after the detail screen is requested, so rows redraw with their
            // current read state.
            screen.timelineAdapter.notifyDataSetChanged();
        }
    }
}
