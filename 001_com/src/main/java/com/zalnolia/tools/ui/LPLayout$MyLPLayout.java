package com.zalnolia.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

/**
 * Absolute layout that draws the background, border and gradient for table, row and cell tags, and
 * turns taps into onclick calls.
 */
public class LPLayout$MyLPLayout extends AbsoluteLayout implements Component$CompositedComponent {
    final LPLayout layout;
    public boolean isSpecialTRBg_ = false;
    public boolean isSpecialTDBg_ = false;

    public LPLayout$MyLPLayout(LPLayout layout, Context context) {
        super(context);
        this.layout = layout;
        // A ViewGroup skips onDraw by default, so without this the backgrounds below would never
        // be painted.
        this.setWillNotDraw(false);
    }

    /**
     * Three cases. A "tr" tag with isSpecialTRBg_ or a "td" tag with isSpecialTDBg_ fills from a
     * colour or filter. Any other styled layout always draws the gradient. A non-String tag would
     * fail the cast.
     */
    private void drawfilter(Canvas canvas, int radius) {
        if (this.getTag() != null && ((String)this.getTag()).equalsIgnoreCase("tr") && this.isSpecialTRBg_ && this.layout.cssStyle_ != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // -1 means no colour was found.
            int color = -1;
            if (this.layout.cssStyle_.getProperty("background-color") != null) {
                // Pure white would equal the -1 "no color" marker
                if (this.layout.cssStyle_.getProperty("background-color").contains("FFFFFF")) {
                    // The replacement is written back into the shared style, so it persists beyond
                    // this draw.
                    this.layout.cssStyle_.setProperty("background-color", "#FFFFFE");
                }
                color = Color.parseColor(this.layout.cssStyle_.getProperty("background-color"));
            } else if (this.layout.cssStyle_.getProperty("color") != null) {
                if (this.layout.cssStyle_.getProperty("color").contains("FFFFFF")) {
                    this.layout.cssStyle_.setProperty("color", "#FFFFFE");
                }
                color = Color.parseColor(this.layout.cssStyle_.getProperty("color"));
            }
            // With no colour the paint is transparent. Only a filter adds a gradient and alpha.
            // For example, alpha 0.5 gives 127.
            if (color != -1) {
                paint.setColor(color);
            } else {
                paint.setColor(0);
                if (this.layout.cssStyle_.getProperty("filter") != null) {
                    if (this.layout.cssStyle_.gradientType == 1) {
                        // The gradient runs from the top-left to width_, height_ and mirrors past
                        // that point.
                        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
                        paint.setShader(gradient);
                    } else {
                        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
                        paint.setShader(gradient);
                    }
                    paint.setAlpha((int)(255.0f * this.layout.cssStyle_.alpha));
                }
            }
            this.layout.drawTRBg(paint, canvas);
        } else if (this.getTag() != null && ((String)this.getTag()).equalsIgnoreCase("td") && this.isSpecialTDBg_ && this.layout.cssStyle_ != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int color = -1;
            if (this.layout.cssStyle_.getProperty("background-color") != null) {
                if (this.layout.cssStyle_.getProperty("background-color").contains("FFFFFF")) {
                    this.layout.cssStyle_.setProperty("background-color", "#FFFFFE");
                }
                color = Color.parseColor(this.layout.cssStyle_.getProperty("background-color"));
            } else if (this.layout.cssStyle_.getProperty("color") != null) {
                if (this.layout.cssStyle_.getProperty("color").contains("FFFFFF")) {
                    this.layout.cssStyle_.setProperty("color", "#FFFFFE");
                }
                color = Color.parseColor(this.layout.cssStyle_.getProperty("color"));
            }
            if (color != -1) {
                paint.setColor(color);
            } else {
                paint.setColor(0);
                if (this.layout.cssStyle_.getProperty("filter") != null) {
                    if (this.layout.cssStyle_.gradientType == 1) {
                        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
                        paint.setShader(gradient);
                    } else {
                        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
                        paint.setShader(gradient);
                    }
                    paint.setAlpha((int)(255.0f * this.layout.cssStyle_.alpha));
                }
            }
            this.layout.drawTDBg(paint, canvas);
        } else if (this.layout.cssStyle_ != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            if (this.layout.cssStyle_.gradientType == 1) {
                LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
                paint.setShader(gradient);
            } else {
                LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
                paint.setShader(gradient);
            }
            paint.setAlpha((int)(255.0f * this.layout.cssStyle_.alpha));
            // The rectangle uses the view's measured size, while the gradient uses width_ and
            // height_.
            RectF rect = new RectF(0.0f, 0.0f, (float)this.getWidth(), (float)this.getHeight());
            // Borderless tables get square corners
            if (this.getTag() != null && this.getTag().equals("table") && this.layout.getPropertyByName("border") != null && this.layout.getPropertyByName("border").equals("0")) {
                canvas.drawRoundRect(rect, 0.0f, 0.0f, paint);
            } else {
                canvas.drawRoundRect(rect, (float)radius, (float)radius, paint);
            }
        }
    }

    @Override
    public void addView(View view) {
        super.addView(view);
    }

    @Override
    public void addView(View view, int index) {
        super.addView(view, index);
    }

    @Override
    public Component composited() {
        return this.layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (LPToastUtil.getInstance().isBranchBank) {
            String text;
            String tag = (String)this.getTag();
            // In branch-bank mode an empty td draws its own text. It is skipped once the cell has
            // children.
            if (tag != null && tag.equalsIgnoreCase("td") && (text = this.layout.getPropertyByName("text")) != null && !"".equalsIgnoreCase(text) && this.getChildCount() <= 0) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(Utils.getFontSize(16));
                // Opaque black (0xFF000000).
                paint.setColor(-16777216);
                // This roughly centres the text vertically. Height 40 with text size 16 gives a
                // baseline at 28.
                float baseline = ((float)this.getHeight() + paint.getTextSize()) / 2.0f;
                canvas.drawText(text, Utils.getScaledValueX(5.0f), baseline, paint);
            }
        }
        // The border is drawn before the fill. Rounded corners are used only when there is a
        // border.
        if (this.layout.isDrawBorder_()) {
            this.layout.drawBorder(canvas);
            this.drawfilter(canvas, LPLayout.TABLE_BG_RADIOUS_);
        } else {
            this.drawfilter(canvas, 0);
        }
        // Drawn last, so the row feature sits on top of the background.
        this.layout.drawTRFeature(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        // A null tag would throw here. A body consumes every event without acting on it.
        if (this.getTag().equals("body")) {
            handled = true;
        } else {
            switch (motionEvent.getAction()) {
                case 0: {
                    this.layout.trDownColor(this.layout.tr_, this.layout.llvSV_);
                    // The down position is shared through the layout, so the scroller and the
                    // click test below can read it.
                    this.layout.xDown_ = motionEvent.getX();
                    this.layout.yDown_ = motionEvent.getY();
                    break;
                }
                case 1: {
                    this.layout.trUpColor(this.layout.tr_, this.layout.llvSV_);
                    long now = System.currentTimeMillis();
                    // LASTCLICKTIME is static, so the debounce spans all layouts. For example,
                    // with jetLag_ 500 a tap 300 ms after the last one is dropped. A negative gap,
                    // from a clock set back, is not dropped.
                    long elapsed = now - LPLayout.LASTCLICKTIME;
                    // Ignore clicks that follow the previous one too quickly
                    if (elapsed >= 0L && elapsed < this.layout.jetLag_) {
                        // The time is still updated, so a run of fast taps keeps being ignored.
                        LPLayout.LASTCLICKTIME = now;
                        return handled;
                    }
                    LPLayout.LASTCLICKTIME = now;
                    this.layout.xUp_ = (int)motionEvent.getX();
                    this.layout.yUp_ = (int)motionEvent.getY();
                    // It is a click only if neither axis moved more than offset_. Otherwise it
                    // returns false without consuming the event.
                    if (!(Math.abs(this.layout.xUp_ - this.layout.xDown_) > this.layout.offset_) && !(Math.abs(this.layout.yUp_ - this.layout.yDown_) > this.layout.offset_)) {
                        this.layout.onClick(this.composited().property_.get("onclick"));
                        break;
                    }
                    return handled;
                }
                case 2: {
                    int distance = (int)Math.abs(this.layout.yDown_ - motionEvent.getY());
                    if (distance > this.layout.offset_) {
                        this.layout.trMoveColor(this.layout.tr_, this.layout.llvSV_);
                    }
                    // Vertical scrolling is passed on only when there is a parent.
                    if (this.layout.parent_ != null && distance > this.layout.offset_) {
                        this.layout.moveY(this.layout.yDown_ - motionEvent.getY());
                    }
                    break;
                }
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }
}
