/*
 * Grows a ListView page by page: a footer row marks a pending load, and setData appends each page
 * and hides the footer. An idle scroll that reaches the last row then asks the hosting
 * StockInfoScreen for the next page. The loading flag, set whenever the footer is shown, keeps a
 * second request from starting before setData answers the first.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.view.StockInfoScreen;

import java.util.ArrayList;

public abstract class EndlessListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private int pageSize;
    private Context context;
    private ArrayList items;// 每一行实体集合数据
    private View footerView;// 刷新页脚布局
    private ListView listView;
    private boolean loading;

    public EndlessListAdapter(ListView listView, Context context, int resId) {
        items = new ArrayList();
        this.context = context;
        this.listView = listView;
        footerView = LayoutInflater.from(context).inflate(resId, null);
        showFooter(true);
    }

    /**
     * Showing the footer also sets loading, but hiding it leaves the flag alone, so setData clears
     * it itself.
     */
    private void showFooter(boolean show) {
        if (show) {
            loading = true;
            this.listView.addFooterView(footerView);
        } else {
            this.listView.removeFooterView(footerView);
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setData(ArrayList newItems) {
        loading = false;
        ArrayList oldItems = this.items;
        // With no data at all, a single dataisnull string stands in as the only row, and it is
        // removed before the first real page is appended. A null page after data has arrived only
        // ends the load.
        if (newItems == null && oldItems.size() == 0) {
            oldItems.clear();
            oldItems.add(context.getString(R.string.dataisnull));
        } else if (newItems != null) {
            if ((oldItems.size() > 0) && (oldItems.get(0)).equals(context.getString(R.string.dataisnull))) {
                oldItems.remove(0);
            }
            for (Object item : newItems) {
                oldItems.add(item);
            }
        }
        showFooter(false);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public void onScroll(AbsListView view, int sum, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int i = this.pageSize;
                // Loads only when the visible rows reach the item count, no load is pending and
                // fewer than pageSize items exist. pageSize starts at 0, so nothing loads until
                // setPageSize is called. With pageSize 50, 20 items, first visible 15 and 5
                // children, 20 >= 20 triggers a load. The context must be a StockInfoScreen.
                if ((listView.getFirstVisiblePosition() + this.listView.getChildCount() >= this.getCount())
                        && (!this.loading)
                        && (this.getCount() < i)) {
                    this.showFooter(true);
                    ((StockInfoScreen) (WindowsManager) context).loadNextPage();
                    break;
                }
                break;
        }
    }
}
