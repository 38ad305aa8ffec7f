/*
 * Screen showing news and notices from the main view's newsItems and noticeItems, each in its own
 * IHeightListView with the same styling. The bottom bar is set to index 1, and each list has its
 * own item click listener. The left button finishes, and the right one goes home through
 * updateManager.returnToHome. finish clears the list references and removes the activity from the
 * application's list.
 */
package com.ixdelor.ui;

import android.os.Bundle;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.CommonUtils;
import com.ixdelor.ui.views.LPBottomBar;

public class BCMNewsCenter extends BaseViewCopy implements android.view.View.OnClickListener {

    private com.ixdelor.ui.views.IHeightListView newsListView;
    private com.ixdelor.ui.views.IHeightListView noticeListView;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newscenter);
		
        CommonUtils.setFullWidthLayout((android.widget.LinearLayout)findViewById(R.id.panel));

        LPBottomBar navBar = (LPBottomBar) findViewById(R.id.bottomBar);
        navBar.setSelectedIndex(1);

        newsListView = (com.ixdelor.ui.views.IHeightListView) findViewById(R.id.newsList);
        noticeListView = (com.ixdelor.ui.views.IHeightListView) findViewById(R.id.noticeList);

        styleListView(newsListView);
        styleListView(noticeListView);

        // The adapters wrap the lists held by the update manager's main view, read when the screen
        // is created.
        NewsAdapter adapter = new NewsAdapter(this,
                    AppContext.getInstance().updateManager.mainView.newsItems);
        newsListView.setAdapter(adapter);

        // The adapter variable is reused; the first adapter stays attached to the news list.
        adapter = new NewsAdapter(this,
                AppContext.getInstance().updateManager.mainView.noticeItems);
        noticeListView.setAdapter(adapter);
        android.widget.Button leftBtn = (android.widget.Button)findViewById(R.id.leftbtn);
        android.widget.Button rightBtn = (android.widget.Button)findViewById(R.id.rightbtn);
        CommonUtils.setItemSize(leftBtn);
        CommonUtils.setItemSize(rightBtn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        newsListView.setOnItemClickListener(new NewsItemClickListener(this));

        noticeListView.setOnItemClickListener(new NoticeItemClickListener(this));

    }

    /**
     * Turns off the scrolling cache and fading edge, keeps the scroll bar, and draws image_line as
     * a 2-pixel divider.
     */
    private void styleListView(com.ixdelor.ui.views.IHeightListView listView) {
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDivider(getResources().getDrawable(R.drawable.image_line));
        listView.setDividerHeight(2);
    }

	@Override
	public void onClick(android.view.View view) {
		switch (view.getId()) {
		case R.id.leftbtn:
			finish();
			break;

		case R.id.rightbtn:
			// Passes 1, the same index selected on the bottom bar in onCreate.
			AppContext.getInstance().updateManager.returnToHome(this,1);
			break;
		}
	}
    @Override
    public void finish() {
		
        // The references are cleared before super.finish, so this object no longer holds the
        // lists.
        newsListView = null;
        noticeListView = null;
        IxdelorApplication.getInstance2().removeActivity(this);
        super.finish();
    }
}
