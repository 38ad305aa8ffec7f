// Stand-in for the outside section-list adapter library (its header-row wrapper); the app imports it
// as lib.section.adapter.core (an older copy named it sectionlist.widget.adapter.base).
package lib.section.adapter.core;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list adapter's rows with a header row before each section. The group function is asked
 * for each row in order, with the row before it; a key it returns starts a section with that key
 * as header. The rows are laid out again whenever the wrapped adapter or this one is told of a
 * change.
 */
public abstract class ListAdapterWrapper extends BaseAdapter implements SectionIndexer {
	private final BaseAdapter adapter;
	private final PairFunction groupFunction;
	/** Per list position: the header key, or the wrapped row as an Integer. */
	private final List<Object> rows = new ArrayList<Object>();
	private final List<Integer> sectionPositions = new ArrayList<Integer>();
	private final List<Object> sectionKeys = new ArrayList<Object>();

	protected ListAdapterWrapper(BaseAdapter adapter, PairFunction groupFunction) {
		this.adapter = adapter;
		this.groupFunction = groupFunction;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				ListAdapterWrapper.this.notifyDataSetChanged();
			}
		});
		layoutRows();
	}

	public PairFunction getGroupFunction() {
		return groupFunction;
	}

	protected abstract Object getGroupKey(Object previous, Object current);

	protected abstract View getHeaderView(Object group, View convertView, ViewGroup parent);

	private void layoutRows() {
		rows.clear();
		sectionPositions.clear();
		sectionKeys.clear();
		Object previous = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object current = adapter.getItem(i);
			Object key = getGroupKey(previous, current);
			if (key != null) {
				sectionPositions.add(rows.size());
				sectionKeys.add(key);
				rows.add(new Header(key));
			}
			rows.add(Integer.valueOf(i));
			previous = current;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		layoutRows();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		Object row = rows.get(position);
		return row instanceof Header ? ((Header) row).key : adapter.getItem((Integer) row);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object row = rows.get(position);
		return row instanceof Header ? adapter.getViewTypeCount() : adapter.getItemViewType((Integer) row);
	}

	@Override
	public boolean isEnabled(int position) {
		return !(rows.get(position) instanceof Header);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof Header)
			return getHeaderView(((Header) row).key, convertView, parent);
		return adapter.getView((Integer) row, convertView, parent);
	}

	public Object[] getSections() {
		return sectionKeys.toArray();
	}

	public int getPositionForSection(int section) {
		if (sectionPositions.isEmpty())
			return -1;
		return sectionPositions.get(Math.max(0, Math.min(section, sectionPositions.size() - 1)));
	}

	public int getSectionForPosition(int position) {
		int section = 0;
		for (int i = 0; i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position)
				section = i;
		}
		return section;
	}

	private static final class Header {
		final Object key;

		Header(Object key) {
			this.key = key;
		}
	}
}
