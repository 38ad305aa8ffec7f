/*
 * Implements an on/off toggle drawn as one of two bitmaps scaled to the component's size, whose
 * "value" property follows its state. hashForValue_ maps "true" and "false" to values. mouldH
 * stores this component's value under its own state and also hands it to a directly preceding
 * same-named LPSwitchCopy, so two declarations can supply both values to the first. A tap flips
 * the state, takes the value from the map and sets every other same-named LPSwitchCopy in
 * VWIDGETARRAY to the opposite state. onDraw re-reads "checked" each time, which is how peers show
 * those changes.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

public class LPSwitchCopy extends Component {
    public Bitmap checkedBg_;
    /**
     * Created in the MyLPSwitch constructor, so initRealView has to run before mouldH or any
     * toggle writes to it.
     */
    HashMap<String, String> hashForValue_;
    boolean isChecked_;
    public Bitmap unCheckedBg_;

    /**
     * Names are compared ignoring case; each peer gets the opposite of this one's new state in
     * both its property and its field, but it is not redrawn here.
     */
    private void changeValueForOther() {
        int childCount = VWIDGETARRAY.size();
        for (int i = 0; i < childCount; i++) {
            Object temp = VWIDGETARRAY.get(i);
            if (temp != null && (temp instanceof Component)) {
                Component everyChild = (Component) temp;
                if (getPropertyByName("name").equalsIgnoreCase(everyChild.getPropertyByName("name")) && (everyChild instanceof LPSwitchCopy) && everyChild != this) {
                    if (this.isChecked_) {
                        everyChild.setPropertyByName("checked", "false");
                        ((LPSwitchCopy) everyChild).isChecked_ = false;
                    } else {
                        everyChild.setPropertyByName("checked", "true");
                        ((LPSwitchCopy) everyChild).isChecked_ = true;
                    }
                }
            }
        }
    }

    private void setValueToP(String checked, String value) {
        LPLayout parent = (LPLayout) getParent();
        if (parent != null) {
            // The child just before this view; -1 means this is the first child and nothing is
            // passed on. Example: checked "true" with value "on", followed by a same-named switch
            // with value "off", leaves the first with both "on" and "off".
            int index = parent.indexOfChild(this.realView_) - 1;
            if (index >= 0) {
                Component component = parent.getChildAt(index);
                if (getPropertyByName("name").equalsIgnoreCase(component.getPropertyByName("name")) && component instanceof LPSwitchCopy) {
                    ((LPSwitchCopy) component).hashForValue_.put(checked, value);
                    parent.removeView(this);
                }
            }
        }
    }

    @Override
    public void initRealView(Activity activity, String mouldNum) {
        this.realView_ = new LPSwitchCopy.MyLPSwitch(this, activity);
    }

    public boolean isChecked() {
        return this.isChecked_;
    }

    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
        String checked = this.property_.get("checked");
        // Only "true", in any case, counts as checked; any other value or no property is
        // unchecked, and the property is rewritten to "false".
        if (checked != null && checked.equalsIgnoreCase("true")) {
            this.hashForValue_.put("true", getPropertyByName("value"));
            this.isChecked_ = true;
            setValueToP("true", getPropertyByName("value"));
        } else {
            this.hashForValue_.put("false", getPropertyByName("value"));
            this.isChecked_ = false;
            setValueToP("false", getPropertyByName("value"));
            setPropertyByName("checked", "false");
        }
        setSwitchIcons();
        this.realView_.postInvalidate();
    }

    @Override
    public void releaseResource(Component parent) {
        super.releaseResource(parent);
        if (this.hashForValue_ != null) {
            this.hashForValue_.clear();
            this.hashForValue_ = null;
        }
        Utils.releaseObject(this.checkedBg_);
        Utils.releaseObject(this.unCheckedBg_);
    }

    /**
     * Flips the state, copies the mapped value for the new state into "value", then pushes the
     * opposite state to peers. Example: with "1" for true and "0" for false, an unchecked switch
     * becomes checked with value "1".
     */
    protected void setChecked() {
        if (this.isChecked_) {
            this.isChecked_ = false;
        } else {
            this.isChecked_ = true;
        }
        if (this.isChecked_) {
            setPropertyByName("checked", "true");
            setPropertyByName("value", this.hashForValue_.get("true"));
        } else {
            setPropertyByName("checked", "false");
            setPropertyByName("value", this.hashForValue_.get("false"));
        }
        changeValueForOther();
        this.realView_.postInvalidate();
    }

    public void setSwitchIcons() {
        if (this.realView_ != null) {
            // Bitmaps load only when one is missing and a context exists, and are rescaled to
            // width_ by height_ whenever both exist, so onDraw draws them at the origin unscaled.
            if ((this.checkedBg_ == null || this.unCheckedBg_ == null) && getContext() != null) {
                this.checkedBg_ = Utils.getBitmapFromResources(getContext(), "switch_yes.png");
                this.unCheckedBg_ = Utils.getBitmapFromResources(getContext(), "switch_no.png");
            }
            if (this.checkedBg_ != null && this.unCheckedBg_ != null) {
                this.checkedBg_ = Bitmap.createScaledBitmap(this.checkedBg_, this.width_, this.height_, true);
                this.unCheckedBg_ = Bitmap.createScaledBitmap(this.unCheckedBg_, this.width_, this.height_, true);
            }
        }
        this.realView_.postInvalidate();
    }

    public static class MyLPSwitch extends View implements Component.CompositedComponent {
        final LPSwitchCopy owner;
        public MyLPSwitch(LPSwitchCopy lpSwitchCopy, Context context) {
            super(context);
            owner = lpSwitchCopy;
            owner.hashForValue_ = new HashMap<>();
        }

        @Override
        public Component composited() {
            return owner;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn until both bitmaps are loaded and not recycled.
            if (owner.unCheckedBg_ == null || owner.unCheckedBg_.isRecycled() || owner.checkedBg_ == null || owner.checkedBg_.isRecycled()) {
                return;
            }
            // The "checked" property overrides isChecked_ on every draw, so changes made by peers show
            // on the next draw. Any non-empty value other than "true", in any case, means unchecked.
            String checked = owner.getPropertyByName("checked");
            if (!checked.equals("")) {
                if (checked.equalsIgnoreCase("true")) {
                    owner.isChecked_ = true;
                } else {
                    owner.isChecked_ = false;
                }
                // Rewriting keeps "value" in line with the state and normalises "checked" to
                // lower-case "true" or "false".
                if (owner.isChecked_) {
                    owner.setPropertyByName("checked", "true");
                    owner.setPropertyByName("value", owner.hashForValue_.get("true"));
                } else {
                    owner.setPropertyByName("checked", "false");
                    owner.setPropertyByName("value", owner.hashForValue_.get("false"));
                }
            }
            if (!owner.isChecked_) {
                canvas.drawBitmap(owner.unCheckedBg_, 0.0f, 0.0f, owner.getPaint());
            } else {
                canvas.drawBitmap(owner.checkedBg_, 0.0f, 0.0f, owner.getPaint());
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    owner.trDownColor(owner.tr_, owner.llvSV_);
                    // The down position is kept so the up handler can tell a tap from a drag.
                    owner.xDown_ = event.getX();
                    owner.yDown_ = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    owner.trUpColor(owner.tr_, owner.llvSV_);
                    long current = System.currentTimeMillis();
                    // LASTCLICKTIME is static, so the interval counts from the last up on any
                    // switch of this class; a negative difference, from the clock going back, is
                    // accepted.
                    long timeDiff = current - LPSwitchCopy.LASTCLICKTIME;
                    // 忽略间隔过短的重复点击
                    if (timeDiff < 0 || timeDiff >= owner.jetLag_) {
                        LPSwitchCopy.LASTCLICKTIME = current;
                        owner.xUp_ = (int) event.getX();
                        owner.yUp_ = (int) event.getY();
                        // A tap counts only if the finger moved at most offset_ on both axes; with
                        // offset_ 10, down at (5,5) and up at (12,20) moves 15 vertically and is
                        // ignored.
                        if (Math.abs(owner.xUp_ - owner.xDown_) <= owner.offset_ && Math.abs(owner.yUp_ - owner.yDown_) <= owner.offset_) {
                            owner.setChecked();
                            owner.onClick(composited().property_.get("onclick"));
                            return super.onTouchEvent(event);
                        }
                        return false;
                    }
                    // A rejected up still resets the timestamp, so taps spaced closer than jetLag_
                    // keep being ignored until a full gap of jetLag_ passes.
                    LPSwitchCopy.LASTCLICKTIME = current;
                    return false;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
