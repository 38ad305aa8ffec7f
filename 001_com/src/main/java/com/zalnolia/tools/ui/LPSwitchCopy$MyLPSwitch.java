package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class LPSwitchCopy$MyLPSwitch extends View implements Component$CompositedComponent {
    final LPSwitchCopy owner;
    public LPSwitchCopy$MyLPSwitch(LPSwitchCopy lpSwitchCopy, Context context) {
        super(context);
        owner = lpSwitchCopy;
        // mouldH writes into this map, so it must exist before mouldH runs.
        owner.hashForValue_ = new HashMap<>();
    }

    @Override
    public Component composited() {
        return owner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both bitmaps are loaded and not recycled, for example after
        // releaseResource.
        if (owner.unCheckedBg_ == null || owner.unCheckedBg_.isRecycled() || owner.checkedBg_ == null || owner.checkedBg_.isRecycled()) {
            return;
        }
        // The "checked" property overrides isChecked_ on every draw, so changes made by peers show
        // on the next draw. Any non-empty value other than "true" means unchecked.
        String checked = owner.getPropertyByName("checked");
        if (!checked.equals("")) {
            if (checked.equals("true")) {
                owner.isChecked_ = true;
            } else {
                owner.isChecked_ = false;
            }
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
            // 0 is ACTION_DOWN and 1 is ACTION_UP.
            case 0:
                owner.trDownColor(owner.tr_, owner.llvSV_);
                owner.xDown_ = event.getX();
                owner.yDown_ = event.getY();
                return true;
            case 1:
                owner.trUpColor(owner.tr_, owner.llvSV_);
                long current = System.currentTimeMillis();
                // LASTCLICKTIME is static, so the throttle is shared across instances. A negative
                // gap, such as after a clock change, is accepted.
                long timeDiff = current - LPSwitchCopy.LASTCLICKTIME;
                // 忽略间隔过短的重复点击
                if (timeDiff < 0 || timeDiff >= owner.jetLag_) {
                    LPSwitchCopy.LASTCLICKTIME = current;
                    owner.xUp_ = (int) event.getX();
                    owner.yUp_ = (int) event.getY();
                    // The touch counts as a tap only if it moved at most offset_ on each axis;
                    // otherwise it is treated as a drag.
                    if (Math.abs(owner.xUp_ - owner.xDown_) <= owner.offset_ && Math.abs(owner.yUp_ - owner.yDown_) <= owner.offset_) {
                        owner.setChecked();
                        owner.onClick(composited().property_.get("onclick"));
                        return super.onTouchEvent(event);
                    }
                    return false;
                }
                // The timestamp is updated even for rejected taps, so rapid tapping keeps being
                // dropped until a gap of jetLag_.
                LPSwitchCopy.LASTCLICKTIME = current;
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }
}
