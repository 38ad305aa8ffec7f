package com.android.dazhihui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list whose adapter falls into sections (a SectionIndexer); the header of the section at the
 * top stays drawn over the list while it scrolls, and the next header pushes it up.
 */
public class StickySectionListView extends FrameLayout {
	private final ListView listView;
	private final StickyHeaderView headerView;
	SectionIndexer sectionIndexer;
	boolean stickyEnabled;
	/** The child of the list that starts the next section, or -1 when none is shown. */
	int nextSectionChildIndex = -1;
	/** The adapter that sectionObserver is registered with, or null. */
	private ListAdapter observedAdapter;
	private final android.database.DataSetObserver sectionObserver = new android.database.DataSetObserver() {
		@Override
		public void onChanged() {
			headerView.refreshSections();
		}
	};

	public StickySectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerView = new StickyHeaderView(this, context, listView);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnScrollListener(new ScrollListenerWrapper(this));
	}

	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(sectionObserver);
			observedAdapter = null;
		}
		listView.setAdapter(adapter);
		stickyEnabled = adapter instanceof SectionIndexer;
		sectionIndexer = stickyEnabled ? (SectionIndexer) adapter : null;
		if (stickyEnabled) {
			headerView.refreshSections();
			adapter.registerDataSetObserver(sectionObserver);
			observedAdapter = adapter;
		}
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	/**
	 * Called as the list scrolls: keeps the header of the section of the first row shown.
	 */
	void updateStickySection(int firstVisibleItem) {
		if (sectionIndexer == null || headerView.sectionCount == 0)
			return;
		int section = sectionIndexer.getSectionForPosition(firstVisibleItem);
		int nextPosition = section + 1 < headerView.sectionCount ? sectionIndexer.getPositionForSection(section + 1) : -1;
		int child = nextPosition - firstVisibleItem;
		nextSectionChildIndex = nextPosition != -1 && child >= 0 && child < listView.getChildCount() ? child : -1;
		int headerPosition = sectionIndexer.getPositionForSection(section);
		if (headerPosition != headerView.currentSection)
			headerView.setCurrentSection(headerPosition);
		headerView.invalidate();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
	}

	/**
	 * The list keeps nothing of its own across a restart; the state is the frame's.
	 */
	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
		}
	}
}
