package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的列表。
 * 列表在顶部时下拉超过一定距离后松开，调用onRefresh；点击底部的"查看更多"或在底部上拉，调用onLoadMore。
 * 调用方在数据回来后调用stopRefresh/stopLoadMore结束状态。
 */
public class MyIXListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int PULL_DISTANCE_DIP = 60;

	private IXListViewListener listener;
	private final LinearLayout headerView;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerView;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private float downY = -1;
	private final int pullDistance;

	public MyIXListView(Context context) {
		this(context, null);
	}

	public MyIXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = Math.round(PULL_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerView.addView(headerHint);
		headerView.addView(headerTime);
		headerView.setVisibility(View.GONE);
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("查看更多");
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			headerView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			headerView.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getRawY();
			}
			float moved = ev.getRawY() - downY;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && moved > 0) {
				headerView.setVisibility(View.VISIBLE);
				headerHint.setText(moved > pullDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			// 松开或取消
			if (downY >= 0) {
				float distance = ev.getRawY() - downY;
				downY = -1;
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && distance > pullDistance) {
					if (listener != null) {
						refreshing = true;
						headerHint.setText("正在刷新...");
						listener.onRefresh();
					}
				} else if (!refreshing) {
					headerView.setVisibility(View.GONE);
				}
				if (-distance > pullDistance && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
