package com.zalnolia.tools.ui;

import com.ixdelor.ui.adapter.WheelAdapter;

/**
 * Wheel items minValue..maxValue, each followed by a suffix, e.g. (1, 12, "月") gives "1月" to
 * "12月".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue_;
	private final int maxValue_;
	private final String suffix_;

	public NumericWheelAdapter(int minValue, int maxValue, String suffix) {
		minValue_ = minValue;
		maxValue_ = maxValue;
		suffix_ = suffix == null ? "" : suffix;
	}

	public int getItemCount() {
		return maxValue_ - minValue_ + 1;
	}

	public String getItemText(int index) {
		if (index >= 0 && index < getItemCount()) {
			return (minValue_ + index) + suffix_;
		}
		return null;
	}

	public int getCurrentIndex() {
		return -1;
	}
}
