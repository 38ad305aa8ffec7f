package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One item of a segmented choice. Segments with the same "name" under one parent form a group
 * kept in the parent's segmentLayout_; checking one unchecks the others, like radio buttons.
 */
public class LPSegment extends Component {

	private boolean isChecked_;

	@Override
	public void initRealView(Activity activity, String text) {
		realView_ = new MyLPSegment(this, activity);
		((TextView) realView_).setText(text == null ? "" : text.trim());
		super.initRealView(activity, text);
		// 与LPSwitch相同，有checked属性即为选中
		setChecked(property_ != null && property_.get("checked") != null);
	}

	@Override
	public void setParent(Component parent) {
		super.setParent(parent);
		if (parent != null) {
			if (parent.segmentLayout_ == null) {
				parent.segmentLayout_ = new LPSegmentLayout();
			}
			if (!parent.segmentLayout_.segmentList_.contains(this)) {
				parent.segmentLayout_.segmentList_.add(this);
			}
		}
	}

	public boolean isChecked() {
		return isChecked_;
	}

	/**
	 * Checking a segment unchecks the other segments of its group.
	 */
	public void setChecked(boolean isChecked) {
		if (isChecked) {
			LPSegment checked = getCheckedItem();
			if (checked != null && checked != this) {
				checked.setChecked(false);
			}
		}
		isChecked_ = isChecked;
		TextView view = (TextView) realView_;
		if (view != null) {
			view.setBackgroundColor(isChecked ? HL_BACKGROUND_COLOR : Color.TRANSPARENT);
			view.setTextColor(isChecked ? Color.WHITE : Color.BLACK);
			view.invalidate();
		}
	}

	/**
	 * Sets "name", "value" or "text" on the checked segment of the group, or on this one when
	 * none is checked.
	 */
	public void setPropertyByNameToCheckedItem(String key, String value) {
		LPSegment item = getCheckedItem();
		if (item == null) {
			item = this;
		}
		item.property_.put(key, value);
		if (key.equals("text") && item.realView_ != null) {
			((TextView) item.realView_).setText(value);
		}
	}

	private LPSegment getCheckedItem() {
		String name = getPropertyByName("name");
		if (parentComponent_ != null && parentComponent_.segmentLayout_ != null) {
			for (LPSegment seg : parentComponent_.segmentLayout_.segmentList_) {
				if (seg.isChecked_ && name.equals(seg.getPropertyByName("name"))) {
					return seg;
				}
			}
		}
		return isChecked_ ? this : null;
	}

	/**
	 * 分段选择中的单个按钮，点击后选中并执行onclick
	 */
	public static class MyLPSegment extends TextView implements Component.CompositedComponent {
		final LPSegment owner_;

		public MyLPSegment(LPSegment owner, Context context) {
			super(context);
			owner_ = owner;
			setGravity(Gravity.CENTER);
			setSingleLine(true);
		}

		@Override
		public Component composited() {
			return owner_;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!isEnabled()) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				owner_.trDownColor(owner_.tr_, owner_.llvSV_);
				return true;
			case MotionEvent.ACTION_UP:
				owner_.trUpColor(owner_.tr_, owner_.llvSV_);
				owner_.setChecked(true);
				return owner_.onClick(owner_.getPropertyByName("onclick"));
			default:
				return super.onTouchEvent(event);
			}
		}
	}
}
