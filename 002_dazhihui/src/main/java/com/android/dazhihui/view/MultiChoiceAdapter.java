/*
 * Backs the hot key settings list, where each row is a labelled check box with up and down arrows.
 * Labels, checked states and flags are parallel arrays that must stay the same length and order;
 * each reorder swaps all three and shifts the screen's selectedIndex so it follows the moved row.
 * Click listeners built in getView call back into this adapter and into the screen's
 * selectedIndex.
 */
package com.android.dazhihui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;

/**
 * 适配器
 * */
class MultiChoiceAdapter extends BaseAdapter {
	final HotKeySettingScreen screen;
	private LayoutInflater inflater;
	/**
	 * The three arrays are taken from the caller as given, so reorders and toggles change the
	 * caller's arrays too.
	 */
	String[] labels = null;
	boolean[] checked = null;
	byte[] flags = null;

	public MultiChoiceAdapter(HotKeySettingScreen screen, String[] labels,
			boolean[] checked, byte[] flags) {
		super();
		this.screen = screen;
		this.labels = labels;
		this.checked = checked;
		this.flags = flags;
		this.inflater = LayoutInflater.from(screen);
	}

	/**
	 * Returns the first matching label, or -1 if none matches; with duplicate labels only the
	 * first is ever found.
	 */
	public int indexOf(String label) {
		for (int i = 0; i < this.labels.length; i++)
			if (label.equals(this.labels[i]))
				return i;
		return -1;
	}

	public void selectAll() {
		for (int i = 0; i < this.checked.length; i++)
			this.checked[i] = true;
	}

	/**
	 * Row 0 and out-of-range positions are ignored. Example: position 2 with selectedIndex 2 swaps
	 * rows 1 and 2 in all three arrays, and selectedIndex becomes 1.
	 */
	public void moveUp(int position) {
		if ((position <= 0) || (position >= this.checked.length))
			return;
		boolean tmpChecked = this.checked[position];
		this.checked[position] = this.checked[(position - 1)];
		this.checked[(position - 1)] = tmpChecked;
		String tmpLabel = this.labels[position];
		this.labels[position] = this.labels[(position - 1)];
		this.labels[(position - 1)] = tmpLabel;
		byte b = this.flags[position];
		this.flags[position] = this.flags[(position - 1)];
		this.flags[(position - 1)] = b;
		// selectedIndex is decremented whatever its value, so it tracks the moved row only when it
		// already pointed at it.
		this.screen.selectedIndex = (-1 + this.screen.selectedIndex);
	}

	public void invertSelection() {
		for (int i = 0; i < this.checked.length; i++) {
			if (this.checked[i]) {
				this.checked[i] = false;
			} else {
				this.checked[i] = true;
			}
		}
	}

	/**
	 * The last row cannot move down: with five rows, position 4 fails the range check and returns.
	 */
	public void moveDown(int position) {
		if ((position < 0) || (position >= this.checked.length - 1))
			return;
		boolean tmpChecked = this.checked[position];
		this.checked[position] = this.checked[(position + 1)];
		this.checked[(position + 1)] = tmpChecked;
		String tmpLabel = this.labels[position];
		this.labels[position] = this.labels[(position + 1)];
		this.labels[(position + 1)] = tmpLabel;
		byte b = this.flags[position];
		this.flags[position] = this.flags[(position + 1)];
		this.flags[(position + 1)] = b;
		this.screen.selectedIndex = (1 + this.screen.selectedIndex);
	}

	/**
	 * Count comes from labels while the move bounds use checked, which is why the arrays must
	 * match in length.
	 */
	public int getCount() {
		return this.labels.length;
	}

	public Object getItem(int position) {
		return this.labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * New listeners are attached on every bind, so a recycled view's arrows and check box act for
	 * the row it currently shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		MultiChoiceViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_item_multi_choice, null);
			holder = new MultiChoiceViewHolder(this);
			holder.checkBox = ((CheckBox) convertView
					.findViewById(R.id.listitem_CheckBox));
			holder.moveUpButton = ((ImageView) convertView
					.findViewById(R.id.listitem_ImageUp));
			holder.moveDownButton = ((ImageView) convertView
					.findViewById(R.id.listitem_ImageDown));
			convertView.setTag(holder);
		} else {
			holder = (MultiChoiceViewHolder) convertView
					.getTag();
		}
		holder.checkBox.setText(this.labels[position]);
		holder.checkBox.setChecked(this.checked[position]);
		// The check box width is the screen width less 100 pixels, set on each bind.
		holder.checkBox.setLayoutParams(new LinearLayout.LayoutParams(
				AppState.screenWidth - 100,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		holder.checkBox.setOnClickListener(
				new MultiChoiceCheckClickListener(this, holder));
		holder.moveUpButton.setOnClickListener(
				new MoveUpClickListener(this, holder));
		holder.moveDownButton.setOnClickListener(
				new MoveDownClickListener(this, holder));
		return convertView;
	}
}
