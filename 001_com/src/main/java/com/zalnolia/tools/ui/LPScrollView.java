/*
 * Scrolling container component backed by MyLPScrollView, a ScrollView. Its touch code shares drag
 * handling with the outer view. On touch-down it asks the parent not to intercept. While dragging,
 * it gives events back to the parent when this view is already at its top and dragged down, or at
 * limitY_ and dragged up; isPartlyScroll_ turns this hand-back off. A drag past offset_, or any
 * touch-up, restores the pressed row (currentTR_) and pressed button (currentButton_) to their
 * normal look and clears them. While focusObj_ is a Component, move and up events are forwarded to
 * its view instead.
 */
package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class LPScrollView extends LPLayout {

	/**
	 * Scroll position treated as the bottom when deciding to hand a drag back to the parent; set
	 * through setLimitY.
	 */
	private int limitY_;
	/**
	 * When true, moves never give events back to the parent.
	 */
	public boolean isPartlyScroll_ = false;
	/**
	 * Row or button shown as pressed; restored and cleared once a drag passes offset_ or the
	 * finger lifts.
	 */
	public Component currentTR_ = null;
	public Component currentButton_ = null;
	/** record the event source of the component is LPselect component */
	public Object focusObj_ = null;

	public LPScrollView(Context ctx) {
		realView_ = new MyLPScrollView(this, ctx);
	}

	@Override
	public void adjustXY() {
	}

	@Override
	public int getChildCount() {
		return ((MyLPScrollView) realView_).getChildCount();
	}

	@Override
	public Component getComponent(Object root) {
		// Maps a view back to its component; any object that is not a CompositedComponent gives
		// null.
		if (root instanceof CompositedComponent) {
			return ((CompositedComponent) root).composited();
		}
		return null;
	}

	protected int getLimitY() {
		return limitY_;
	}

	@Override
	public int indexOfChild(View view) {
		return ((MyLPScrollView) realView_).indexOfChild(view);
	}

	@Override
	public void mouldW() {
	}

	@Override
	public void addView(Component component) {
		// Adds the child's real view only when both views exist; otherwise the call does nothing.
		if (realView_ != null && component != null && component.realView_ != null) {
		    ((MyLPScrollView) realView_).addView(component.realView_);
		}
	}

	protected void setLimitY(int scrollMaxY) {
		this.limitY_ = scrollMaxY;
	}

	public static class MyLPScrollView extends ScrollView implements
			CompositedComponent {

		final LPScrollView owner;

		private float lastY_;

		public MyLPScrollView(LPScrollView owner, Context context) {
			super(context);
			this.owner = owner;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Without a parent there is nothing to coordinate with, so the default handling
			// applies.
			ViewGroup parent = (ViewGroup) this.getParent();
			if (parent == null)
				return super.onInterceptTouchEvent(ev);

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the gesture on down so this scroller sees the drag first; the claim is
				// dropped on up.
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				parent.requestDisallowInterceptTouchEvent(false);
				break;

			default:
				break;

			}

			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {

			ViewGroup parent = (ViewGroup) this.getParent();
			if (parent == null)
				return super.onTouchEvent(ev);

			float offset, y;
			int scrollY = getScrollY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// yDown_ is the origin for the offset_ distance checks, and lastY_ is the per-move
				// reference.
				owner.yDown_ = ev.getY();
				lastY_ = owner.yDown_;
				break;

			case MotionEvent.ACTION_MOVE:
				// A focused Component receives the move, and its result is returned at once,
				// skipping the restore and hand-back steps. For an LPSelect, this view's
				// background is reset from oldBG_ or made transparent.
				if (owner.focusObj_ != null) {
					if (owner.focusObj_ instanceof Component) {
						return ((Component) owner.focusObj_).realView_
								.onTouchEvent(ev);
					}

					else if (owner.focusObj_ instanceof LPSelect) {
						LPSelect obj = ((LPSelect) owner.focusObj_);
						if (obj.oldBG_ != null && !"".equals(obj.oldBG_))
							owner.realView_
									.setBackgroundColor(Color
											.parseColor(Component
													.fixedPX(obj.oldBG_)));
						// otherwise clear the background
						else
							owner.realView_.setBackgroundColor(0x00000000);
					}
				}

				// The distance is truncated to whole pixels: down at 100 and now at 112.7 gives
				// 12.
				offset = (float) (int) Math.abs(owner.yDown_ - ev.getY());
				if (offset > owner.offset_) {
					if (owner.currentTR_ != null) {
						owner.currentTR_
								.setCssStyle(((LPLayout) owner.currentTR_).oldTRCssStyle_);
						((MyLPLayout) owner.currentTR_.realView_).isSpecialTRBg_ = ((LPLayout) owner.currentTR_).oldSpecialTR_;
						owner.currentTR_.realView_.invalidate();
						owner.currentTR_ = null;
					}

					if (owner.currentButton_ != null
							&& owner.currentButton_.realView_.isEnabled()
							&& owner.currentButton_.upBG_ != -1) {
						owner.currentButton_.realView_
								.setBackgroundResource(owner.currentButton_.upBG_);
						owner.currentButton_ = null;
					}
				}
				// A positive offset means the finger moved down. If scrollY is already 0 or less,
				// the parent may take over, e.g. to scroll an outer container.
				if (owner.isPartlyScroll_ == false) {
					y = ev.getY();
					offset = y - lastY_;
					if (offset > 0) {
						if (scrollY <= 0)
							parent.requestDisallowInterceptTouchEvent(false);
						// lastY_ moves with each event, so the direction compares per-move
						// deltas, while offset_ checks use the distance from the touch-down.
						lastY_ = y;
					} else if (offset < 0) {
						// The finger moved up while already at or past limitY_, so the parent may
						// take over.
						if (scrollY >= owner.getLimitY())
							parent.requestDisallowInterceptTouchEvent(false);
						lastY_ = y;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// On up, forwarding works as for a move, but the row and button are restored
				// without any distance check.
				if (owner.focusObj_ != null) {
					if (owner.focusObj_ instanceof Component) {
						return ((Component) owner.focusObj_).realView_
								.onTouchEvent(ev);
					}

					else if (owner.focusObj_ instanceof LPSelect) {
						LPSelect obj = ((LPSelect) owner.focusObj_);
						if (obj.oldBG_ != null && !"".equals(obj.oldBG_))
							owner.realView_
									.setBackgroundColor(Color
											.parseColor(Component
													.fixedPX(obj.oldBG_)));
						// otherwise clear the background
						else
							owner.realView_.setBackgroundColor(0x00000000);
					}
				}
				if (owner.currentTR_ != null) {
					owner.currentTR_
							.setCssStyle(((LPLayout) owner.currentTR_).oldTRCssStyle_);
					((MyLPLayout) owner.currentTR_.realView_).isSpecialTRBg_ = ((LPLayout) owner.currentTR_).oldSpecialTR_;
					owner.currentTR_.realView_.invalidate();
					owner.currentTR_ = null;
				}

				if (owner.currentButton_ != null
						&& owner.currentButton_.realView_.isEnabled()
						&& owner.currentButton_.upBG_ != -1) {
					owner.currentButton_.realView_
							.setBackgroundResource(owner.currentButton_.upBG_);
					owner.currentButton_ = null;
				}
				break;

			default:
				break;
			}

			// Every path that does not forward to focusObj_ also lets ScrollView do its own
			// scrolling.
			return super.onTouchEvent(ev);
		}

		@Override
		public Component composited() {
			return owner;
		}
	}

}
