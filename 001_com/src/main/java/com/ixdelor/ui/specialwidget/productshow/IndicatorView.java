/*
 * Draws a translucent gray circle in the largest square that fits centered inside the padding,
 * with a larger white current-page number and a smaller white "/total" label beside it. onMeasure
 * builds mIconRect, and onDraw reads it, so a measure pass must come before any draw. The text
 * fields are set from outside; only setCurrText asks for a redraw, so a new total shows at the
 * next redraw.
 */
package com.ixdelor.ui.specialwidget.productshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class IndicatorView extends View {
    private Paint mBackgroundPaint = null;
    private Paint currtextPaint = null;
    private Paint totaltextPaint = null;
    /** 图片占用的矩形区域 */
    private Rect mIconRect;
    /** 当前索引值文字 */
    private String currText = null;
    /** 索引值总数文字 */
    private String totalText = null;
    
    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }
    
    public IndicatorView(Context context) {
        this(context, null);
    }
    
    /**
     * 把单位为dip的值转换为px
     * 
     * @param spValue
     * @return
     */
    private float dip2sp(float spValue) {
        // Scales a dip value by the display density to get pixels; for example, 9 on a density-2.0
        // screen gives 18 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spValue, getResources().getDisplayMetrics());
    }
    
    private void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.GRAY);
        // Alpha runs from 0 to 255, so 88 leaves the circle about one-third opaque.
        mBackgroundPaint.setAlpha(88);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        
        currtextPaint = new Paint();
        currtextPaint.setColor(Color.WHITE);
        currtextPaint.setAntiAlias(true);
        // A 15 sp size is scaled by the user's font scale as well as density, and the total text
        // below uses 12 sp so the current number stands out.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        currtextPaint.setTextSize(size);
        
        totaltextPaint = new Paint();
        totaltextPaint.setColor(Color.WHITE);
        totaltextPaint.setAntiAlias(true);
        float totalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        totaltextPaint.setTextSize(totalTextSize);
        // Starts at "1" so the first page number is ready before any page change.
        currText = "1";
    }
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates the half width; a rect with left 10 and width 35 gives cx 27.
        float cx = mIconRect.left + mIconRect.width()/2;
        float cy = mIconRect.top + mIconRect.height()/2;
        float radius = mIconRect.width()/2;
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        // The current number starts 9 dip left of center and the total starts at center, so the
        // two read as "3/5"; both baselines sit 4 dip below center.
        canvas.drawText(currText, cx - dip2sp(9), cy + dip2sp(4), currtextPaint);
        canvas.drawText(totalText, cx + dip2sp(0), cy + dip2sp(4), totaltextPaint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller padded side so the circle fits both ways; a 100x60 view with no
        // padding gives w 60.
        int w = Math.min(getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight(), getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom());
        // Centers the square in the measured size; for 100x60 and w 60 this gives l 20 and t 0.
        int l = getMeasuredWidth()/2 - w/2;
        int t = getMeasuredHeight()/2 - w/2;
        mIconRect = new Rect(l, t, l + w, t + w);
        
    }
    /**
     * 设置当前索引值
     * @param currText
     */
    public void setCurrText(String currText) {
        this.currText = currText;
        invalidate();
    }
    /**
     * 设置索引值总数
     * @param totalText
     */
    public void setTotalText(String totalText) {
        // No invalidate here, so the new total appears only at the next redraw.
        this.totalText = totalText;
    }

}
