/*
 * Lays out sibling switches that share a name as equal-width segments of one row, where checking
 * one clears the others. mouldH finds this component's group among the parent's children, then
 * sizes and places it by its position in that group. It then loads the background ids and applies
 * the starting state. setCheckedManually sets the flags of the inner RadioButton views on the UI
 * thread, and MyLPSwitch draws from that flag and the group position.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.RadioButton;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LPSwitch extends Component {
    /**
     * groupCount_ is the number of group members and groupNum_ is this one's zero-based position
     * among them, in the parent's child order; position 0 gets the left-hand backgrounds and the
     * line mark.
     */
    int groupCount_;
    int groupNum_;
    List<Component> switchList_;
    int switchleft_bg_;
    int switchoff_bg_;
    int switchon_bg_;
    int switchright_bg_;
    final int SWITCH_OFF;
    final int SWITCH_ON;

    public LPSwitch() {
        this.SWITCH_OFF = -16777216;
        this.SWITCH_ON = -1;
    }

    /**
     * Resolves the drawable ids by name through the activity; onDraw reads these fields, and
     * mouldH calls this before applying the checked state.
     */
    private void getSwitchBgId() {
        this.switchleft_bg_ = Utils.getResourcesId(getActivity(), "switchleft_bg", "drawable");
        this.switchright_bg_ = Utils.getResourcesId(getActivity(), "switchright_bg", "drawable");
        this.switchon_bg_ = Utils.getResourcesId(getActivity(), "switchon_bg", "drawable");
        this.switchoff_bg_ = Utils.getResourcesId(getActivity(), "switchoff_bg", "drawable");
    }

    @Override
    public void initRealView(Activity activity, String mouldNum) {
        super.initRealView(activity, mouldNum);
        this.realView_ = new LPSwitch.MyLPSwitch(this, activity);
    }

    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
        AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) getLayoutParams();
        this.width_ = param.width;
        this.height_ = param.height;
        String name = this.property_.get("name");
        Component parent = getParent();
        int childCount = parent.childrenList_.size();
        this.switchList_ = new ArrayList<>();
        int groupNum = 0;
        // This scan includes this component itself. If this is not among the parent's children,
        // groupNum stays 0 and the division below throws ArithmeticException.
        for (int i = 0; i < childCount; i++) {
            Component everyChild = parent.childrenList_.get(i);
            String everyChildName = everyChild.property_.get("name");
            // A child joins the group if it is this component or its name equals this one's
            // exactly; each member builds its own list in its own mouldH.
            if (everyChild == this || (everyChildName != null && everyChildName.equals(name))) {
                this.switchList_.add(everyChild);
                if (everyChild == this) {
                    this.groupNum_ = groupNum;
                }
                groupNum++;
            }
        }
        this.groupCount_ = groupNum;
        // 同名开关平分父控件宽度，按组内序号横向排列
        this.width_ /= groupNum;
        // Example: a layout width of 300 with three members gives each a width of 100, and the
        // member at position 2 is placed at x 200; integer division drops the remainder, so 301
        // also gives 100.
        param.width = this.width_;
        param.x = this.groupNum_ * this.width_;
        setLayoutParams(param);
        getSwitchBgId();
        // Only the presence of a checked property is tested, so any value, even "false", starts
        // the switch checked.
        String checked = this.property_.get("checked");
        if (checked != null) {
            setCheckedManually(true);
        } else {
            setCheckedManually(false);
        }
    }

    @Override
    public void releaseResource(Component parent) {
        super.releaseResource(parent);
        if (this.switchList_ != null) {
            this.switchList_.clear();
            this.switchList_ = null;
        }
    }

    public void setCheckedManually(final boolean isChecked) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checking unchecks every member's view, this one included, and then checks this
                // one, so only it stays checked; unchecking touches only this view. Each member's
                // realView_ is cast to MyLPSwitch.
                if (isChecked) {
                    for (int i = 0; i < LPSwitch.this.switchList_.size(); i++) {
                        ((LPSwitch.MyLPSwitch) LPSwitch.this.switchList_.get(i).realView_).setChecked(false);
                    }
                }
                ((LPSwitch.MyLPSwitch) LPSwitch.this.realView_).setChecked(isChecked);
                // The parent is invalidated so that every member of the group redraws.
                LPSwitch.this.getParent().invalidate();
            }
        });
    }

    /**
     * LPSwitch中的单个按钮，支持Click事件
     */
    public static class MyLPSwitch extends RadioButton implements Component.CompositedComponent {
        final LPSwitch owner;
        public MyLPSwitch(LPSwitch lpSwitch, Context context) {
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
                if (owner.groupNum_ == 0) {
                    setBackgroundResource(owner.switchon_bg_);
                } else {
                    setBackgroundResource(owner.switchoff_bg_);
                }
                paint.setStrokeWidth(5.0f);
                // A checked first segment draws a white vertical line through the middle half,
                // others a black circle of radius a quarter of the height; at height 40 the line
                // runs from y 10 to y 30.
                if (owner.groupNum_ == 0) {
                    paint.setColor(Color.WHITE);
                    canvas.drawLine(getWidth() / 2, getHeight() / 4, getWidth() / 2, (getHeight() * 3) / 4, paint);
                } else {
                    paint.setColor(Color.BLACK);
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
                // Returning true on down keeps the gesture, so the up event arrives here.
                case MotionEvent.ACTION_DOWN:
                    owner.trDownColor(owner.tr_, owner.llvSV_);
                    return true;
                case MotionEvent.ACTION_UP:
                    owner.trUpColor(owner.tr_, owner.llvSV_);
                    // Up checks this switch, clearing the rest of the group, then returns what
                    // onClick gives for the onclick property.
                    owner.setCheckedManually(true);
                    return owner.onClick(composited().property_.get("onclick"));
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
