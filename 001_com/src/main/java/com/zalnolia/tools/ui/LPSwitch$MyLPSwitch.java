package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RadioButton;

/**
 * LPSwitch中的单个按钮，支持Click事件
 */
public class LPSwitch$MyLPSwitch extends RadioButton implements Component$CompositedComponent {
    final LPSwitch owner;
    /**
     * The owner supplies the group index and the background resource ids used in drawing.
     */
    public LPSwitch$MyLPSwitch(LPSwitch lpSwitch, Context context) {
        super(context);
        owner = lpSwitch;
    }

    @Override
    public Component composited() {
        return owner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        if (isChecked()) {
            // Only the first switch (groupNum_ 0) uses the on/left backgrounds; all others use
            // off/right. For a height of 40, the mark is a line from y 10 to 30 or a circle of
            // radius 10.
            if (owner.groupNum_ == 0) {
                setBackgroundResource(owner.switchon_bg_);
            } else {
                setBackgroundResource(owner.switchoff_bg_);
            }
            paint.setStrokeWidth(5.0f);
            if (owner.groupNum_ == 0) {
                paint.setColor(-1);
                canvas.drawLine(getWidth() / 2, getHeight() / 4, getWidth() / 2, (getHeight() * 3) / 4, paint);
            } else {
                paint.setColor(-16777216);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 4, paint);
            }
        } else if (owner.groupNum_ == 0) {
            setBackgroundResource(owner.switchleft_bg_);
        } else {
            setBackgroundResource(owner.switchright_bg_);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming ACTION_DOWN is what lets ACTION_UP reach this view.
                owner.trDownColor(owner.tr_, owner.llvSV_);
                return true;
            case MotionEvent.ACTION_UP:
                owner.trUpColor(owner.tr_, owner.llvSV_);
                // The state is set before onClick runs. The onClick result decides whether the
                // event counts as handled.
                owner.setCheckedManually(true);
                return owner.onClick(composited().property_.get("onclick"));
            default:
                return super.onTouchEvent(event);
        }
    }
}
