package com.android.dazhihui.widget;

import android.view.View;

/**
 * Hears the pull of an AppendList at its top (state 2100) or bottom (2200): the edge view and
 * its arrow while pulling, the hint to let go, the request for the page, and the end.
 */
public interface AppendListListener {
	void onPullProgress(View edge, int state);
	void onReleaseHint(View edge, View arrow, int state);
	void onRefreshing(View edge, int state);
	void onRefreshDone(View edge, View arrow, int state);
	void onPullIdle(View edge, View arrow, int state);
	void onPullReset(View edge, View arrow);
}
