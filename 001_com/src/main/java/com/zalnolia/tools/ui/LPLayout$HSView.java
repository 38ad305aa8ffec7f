package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller with hidden bars. It remembers the pressed row and button so they can be
 * restored on release or on a sideways drag.
 */
public class LPLayout$HSView extends HorizontalScrollView {
    final LPLayout layout;
    public Component currentTR_ = null;
    public Component currentButton_ = null;
    public Object focusObj_ = null;

    public LPLayout$HSView(LPLayout layout, Context context) {
        super(context);
        this.layout = layout;
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean intercepted;
        ViewGroup viewGroup = (ViewGroup)this.getParent();
        if (viewGroup == null) {
            intercepted = super.onInterceptTouchEvent(motionEvent);
        } else {
            // Actions 0, 1 and 2 are down, up and move. On down the parent may not intercept, so
            // this view gets the gesture. On up, or after a vertical move of more than half of
            // offset_, the parent may intercept again. For example, offset_ 20 hands the gesture
            // back after 10 px.
            if (motionEvent.getAction() == 0) {
                viewGroup.requestDisallowInterceptTouchEvent(true);
            } else if (motionEvent.getAction() == 1) {
                viewGroup.requestDisallowInterceptTouchEvent(false);
            } else if (motionEvent.getAction() == 2 && (int)Math.abs(this.layout.yDown_ - motionEvent.getY()) > this.layout.offset_ / 2) {
                viewGroup.requestDisallowInterceptTouchEvent(false);
            }
            intercepted = super.onInterceptTouchEvent(motionEvent);
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case 1: {
                // On release the focused object gets the event and its result is returned, which
                // skips the row and button restore below. An LPSelect only resets the layout
                // background, then falls through.
                if (this.focusObj_ != null) {
                    if (this.focusObj_ instanceof Component) {
                        return ((Component)this.focusObj_).realView_.onTouchEvent(motionEvent);
                    }
                    if (this.focusObj_ instanceof Gallery) {
                        return ((Gallery)this.focusObj_).onTouchEvent(motionEvent);
                    }
                    if (this.focusObj_ instanceof HorizontalScrollView) {
                        return ((HorizontalScrollView)this.focusObj_).onTouchEvent(motionEvent);
                    }
                    if (this.focusObj_ instanceof LPSelect) {
                        // A null or empty old background gives a transparent background (0).
                        if (((LPSelect)this.focusObj_).oldBG_ == null || "".equals(((LPSelect)this.focusObj_).oldBG_)) {
                            this.layout.realView_.setBackgroundColor(0);
                        } else {
                            this.layout.realView_.setBackgroundColor(Color.parseColor(Component.fixedPX(((LPSelect)this.focusObj_).oldBG_)));
                        }
                    }
                }
                // Restore the pressed row and button
                if (this.currentTR_ != null) {
                    this.currentTR_.setCssStyle(((LPLayout)this.currentTR_).oldTRCssStyle_);
                    ((LPLayout$MyLPLayout)this.currentTR_.realView_).isSpecialTRBg_ = ((LPLayout)this.currentTR_).oldSpecialTR_;
                    this.currentTR_.realView_.invalidate();
                    this.currentTR_ = null;
                }
                // The button is restored and cleared only if it is enabled and has an up
                // background. -1 means none, and then currentButton_ stays set.
                if (this.currentButton_ == null || !this.currentButton_.realView_.isEnabled() || this.currentButton_.upBG_ == -1) break;
                this.currentButton_.realView_.setBackgroundResource(this.currentButton_.upBG_);
                this.currentButton_ = null;
                break;
            }
            case 2: {
                // Move events are forwarded to the focused object in the same way as release
                // events.
                if (this.focusObj_ != null) {
                    if (this.focusObj_ instanceof Component) {
                        return ((Component)this.focusObj_).realView_.onTouchEvent(motionEvent);
                    }
                    if (this.focusObj_ instanceof Gallery) {
                        return ((Gallery)this.focusObj_).onTouchEvent(motionEvent);
                    }
                    if (this.focusObj_ instanceof HorizontalScrollView) {
                        return ((HorizontalScrollView)this.focusObj_).onTouchEvent(motionEvent);
                    }
                    if (this.focusObj_ instanceof LPSelect) {
                        if (((LPSelect)this.focusObj_).oldBG_ == null || "".equals(((LPSelect)this.focusObj_).oldBG_)) {
                            this.layout.realView_.setBackgroundColor(0);
                        } else {
                            this.layout.realView_.setBackgroundColor(Color.parseColor(Component.fixedPX(((LPSelect)this.focusObj_).oldBG_)));
                        }
                    }
                }
                // A horizontal drag beyond the offset cancels the pressed state
                if ((int)Math.abs(this.layout.xDown_ - motionEvent.getX()) > this.layout.offset_) {
                    if (this.currentTR_ != null) {
                        this.currentTR_.setCssStyle(((LPLayout)this.currentTR_).oldTRCssStyle_);
                        ((LPLayout$MyLPLayout)this.currentTR_.realView_).isSpecialTRBg_ = ((LPLayout)this.currentTR_).oldSpecialTR_;
                        this.currentTR_.realView_.invalidate();
                        this.currentTR_ = null;
                    }
                    if (this.currentButton_ != null && this.currentButton_.realView_.isEnabled() && this.currentButton_.upBG_ != -1) {
                        this.currentButton_.realView_.setBackgroundResource(this.currentButton_.upBG_);
                        this.currentButton_ = null;
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Only the first child is walked, and only if it is an AbsoluteLayout. Views with no matching
     * component are skipped.
     */
    public void releaseResource() {
        if (this.getChildCount() > 0 && this.getChildAt(0) instanceof AbsoluteLayout) {
            Component component;
            AbsoluteLayout absoluteLayout = (AbsoluteLayout)this.getChildAt(0);
            for (int i = 0; i < absoluteLayout.getChildCount(); ++i) {
                View view = absoluteLayout.getChildAt(i);
                if ((component = this.layout.getComponent(view)) == null) continue;
                component.releaseResource(component);
            }
        }
    }
}
