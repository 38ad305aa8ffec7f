package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that asks for the page before (pulled down at its top, state 2100) or after (pulled up
 * at its bottom, 2200). The arrow of that edge turns while it is pulled; the screen reports the
 * end of the request with setState.
 */
public class AppendList extends LinearLayout {
	public static final int TOP = 2100;
	public static final int BOTTOM = 2200;
	private final ListView listView;
	private final GestureDetector gestures;
	private AppendListListener listener;
	private ItemClickCallback itemListener;
	private final Animation[] topAnimations = new Animation[2];
	private final Animation[] bottomAnimations = new Animation[2];
	private int topArrowId = NO_ID;
	private int bottomArrowId = NO_ID;

	public AppendList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null)
					itemListener.onItemClick(AppendList.this, view, position, id);
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (vy > 0 && !listView.canScrollVertically(-1))
					pulled(TOP);
				else if (vy < 0 && !listView.canScrollVertically(1))
					pulled(BOTTOM);
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestures.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void pulled(int edge) {
		if (listener == null)
			return;
		View arrow = arrow(edge);
		Animation turn = (edge == TOP ? topAnimations : bottomAnimations)[0];
		if (arrow != null && turn != null)
			arrow.startAnimation(turn);
		listener.onReleaseHint(this, arrow, edge);
		listener.onRefreshing(arrow, edge);
	}

	private View arrow(int edge) {
		int id = edge == TOP ? topArrowId : bottomArrowId;
		return id == NO_ID ? null : getRootView().findViewById(id);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public void setItemListener(ItemClickCallback itemListener) {
		this.itemListener = itemListener;
	}

	public void setRefreshListener(AppendListListener listener) {
		this.listener = listener;
	}

	/** The arrow's turn away and back, and the arrow's id. */
	public void setTopAnimation(Animation run, Animation back, int arrowId) {
		topAnimations[0] = run;
		topAnimations[1] = back;
		topArrowId = arrowId;
	}

	public void setBottomAnimation(Animation run, Animation back, int arrowId) {
		bottomAnimations[0] = run;
		bottomAnimations[1] = back;
		bottomArrowId = arrowId;
	}

	/**
	 * The request of the edge ended with the given state (3001: nothing new); the arrow turns back
	 * and the edge is reset. newer says new rows came: the list shows them, from the top when the
	 * edge is the top.
	 */
	public void setState(int edge, int state, boolean newer) {
		if (listener == null)
			return;
		View arrow = arrow(edge);
		Animation back = (edge == TOP ? topAnimations : bottomAnimations)[1];
		if (arrow != null && back != null)
			arrow.startAnimation(back);
		listener.onRefreshDone(this, arrow, edge);
		listener.onPullReset(this, arrow);
		if (newer) {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			if (edge == TOP)
				listView.setSelection(0);
		}
	}
}
