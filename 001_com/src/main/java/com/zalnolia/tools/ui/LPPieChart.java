/*
 * Draws a pie chart whose wedges come from sectorList_, where each sector gives its share as a
 * fraction in its percent property. initRealView creates the view and loads two bitmaps, and
 * mouldH must follow because it uses them. mouldH sizes the view, fixes the radius and centre,
 * lays the sectors end to end with setupSectors, rotates any selected sector so its middle points
 * down, and scales the bitmaps. onDraw then fills each wedge and writes its value label from the
 * angles mouldH stored on the sectors. releaseResource recycles the bitmaps and drops the list.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;

public class LPPieChart extends Component
{
    // 负责绘制扇行
    public ArrayList<LPSector> sectorList_ = new ArrayList<LPSector>(2);

    // 中心点x坐标
    int mPointX = 0;

    // 中心点y坐标
    int mPointY = 0;

    // 饼状图半径
    int mRadius = 0;
    
    /**
     * Loaded in initRealView and rescaled in mouldH to a third of the chart width.
     */
    private Bitmap cakeCenter;
    
    /**
     * Rescaled in mouldH to a fifth of the radius.
     */
    Bitmap cakePointer;
    
    /**
     * The view's own TextPaint, handed over by the MyLPPieChart constructor, so setTextSize on the
     * view also changes the size this paint measures and draws with.
     */
    Paint paint ;

    private float preY_;

    private float preX_;

    @Override
    public void initRealView(Activity uiParent, String prefix)
    {
        realView_ = new MyLPPieChart(uiParent);
        cakeCenter = Utils.getBitmapFromResources(uiParent, "cakecenter.png");
        cakePointer = Utils.getBitmapFromResources(uiParent, "cakepointer.png");
    }

    @Override
    public void mouldH() throws JSONException
    {
        super.mouldH();
        // With no sectors nothing is sized or laid out, and the bitmaps stay unscaled.
        if ((sectorList_ == null) || sectorList_.isEmpty())
        {
            return;
        }

        MyLPPieChart pieView = (MyLPPieChart) realView_;
        AbsoluteLayout.LayoutParams rlp = (AbsoluteLayout.LayoutParams)pieView.getLayoutParams();

        // 确定饼图的宽
        if (rlp.width <= 0)
        {
            // A missing layout width falls back to the first sector's width_ and then to 200
            // scaled units; the height gets an extra 20 scaled units.
            int w = sectorList_.get(0).width_;
            if (w <= 0)
            {
                w = Utils.getScaledValueX(200);
            }

            rlp.width = w;
            rlp.height = w + Utils.getScaledValueX(20); // 预留出展示扇行
            pieView.setLayoutParams(rlp);
        }

        // 为文字空出距离
        if ((rlp.height - rlp.width) < Utils.getScaledValueX(20))
        {
            // Even when the width came from the layout, the height is raised to at least width +
            // 20 scaled units, leaving a strip below the circle.
            rlp.height = rlp.width + Utils.getScaledValueX(20);
            pieView.setLayoutParams(rlp);
        }

        // Height exceeds width at this point, so the radius is half the width and the centre sits
        // at (radius, radius) in the top-left square; width 300 gives radius 150 and centre (150,
        // 150).
        mRadius = Math.min(rlp.width, rlp.height) >> 1;
        mPointX = mRadius;
        mPointY = mRadius;

        // Angles are assigned and the selected sector rotated here, before any draw reads them.
        pieView.setupSectors();
        
        //给库文件center缩放已适应可显示宽度
        float cenScaleW =  rlp.width / 3.0F / cakeCenter.getWidth();
        // The factor makes the centre bitmap a third of the width: width 300 and a 150-pixel
        // bitmap give 0.667 and a 100-pixel result. Because the factor uses the current bitmap
        // width, a repeat mouldH keeps the same size.
        Matrix cenMatrix = new Matrix();  
        cenMatrix.postScale(cenScaleW, cenScaleW);  
        cakeCenter = Bitmap.createBitmap(cakeCenter, 0, 0, cakeCenter.getWidth(), cakeCenter.getHeight(), cenMatrix, false);
        //给库文件指针缩放已适应可显示宽度
        float ptrScaleW = mRadius / 5.0F / cakePointer.getWidth();
        // The pointer is scaled to a fifth of the radius, 30 pixels for radius 150.
        Matrix ptrMatrix = new Matrix();  
        ptrMatrix.postScale(ptrScaleW, ptrScaleW);  
        cakePointer = Bitmap.createBitmap(cakePointer, 0, 0, cakePointer.getWidth(), cakePointer.getHeight(), ptrMatrix, false);
        
    }
    
	@Override
	public void releaseResource(Component other) {
		// Both bitmaps are recycled and nulled and sectorList_ is set to null, so the chart has
		// nothing left to lay out or draw.
		super.releaseResource(this);
		if (cakeCenter != null && !cakeCenter.isRecycled()) {
			cakeCenter.recycle();
		}
		cakeCenter = null;
		if (cakePointer != null && !cakePointer.isRecycled()) {
			cakePointer.recycle();
		}
		cakePointer = null;
		if (sectorList_ != null && sectorList_.size() > 0) {
			sectorList_.clear();
		}
		sectorList_ = null;
		
	}

	public class MyLPPieChart extends TextView implements Component.CompositedComponent
	{
	    private LPSector currentSector_;

	    private LPSector previousSector_;

	    private Paint shadowPaint_;

	    private Paint paint_;

	    /**
	     * Passes this TextView's paint to the chart so labels follow the view's text size.
	     */
	    public MyLPPieChart(Context context)
	    {
	        super(context);
	        LPPieChart.this.paint = getPaint();
	        LPPieChart.this.paint.setAntiAlias(true);
	    }

	    private void drawInteriorCircle(Canvas canvas)
	    {
	    	Paint paint = new Paint();
	        paint.setAntiAlias(true);
	    	float left = LPPieChart.this.mPointX - (float)LPPieChart.this.cakePointer.getWidth() / 2;
	        float top = (LPPieChart.this.mRadius<<1) - 2*(float)LPPieChart.this.cakePointer.getHeight()/3;
	    	canvas.drawBitmap(LPPieChart.this.cakePointer, left, top, paint);
	    }

	    private void drawSector(Canvas canvas)
	    {
	        // 定义并初始化主图形的渲染器
	        paint_ = new Paint();
	        shadowPaint_ = new Paint();
	        shadowPaint_.setAntiAlias(true);
	        RadialGradient radialGradient = new RadialGradient(LPPieChart.this.mPointX, LPPieChart.this.mPointY,
	                                                           LPPieChart.this.mRadius,
	                                                           new int[]
	                                                           { Color.parseColor("#dd000000"),
	                                                            Color.parseColor("#00ffffff"),
	                                                            Color.parseColor("#bbaaaaaa"),
	                                                            Color.parseColor("#bb111111"),
	                                                            Color.parseColor("#33000000"), },
	                                                           new float[]
	                                                           { 0, 0.75f, 0.85f, 0.9f, 1.25f, },
	                                                           Shader.TileMode.MIRROR);
	        shadowPaint_.setShader(radialGradient);

	        final int sectorCount = LPPieChart.this.sectorList_.size();

	        // 设置画扇形需要的paint属性
	        paint_.setAntiAlias(true);

	        // 设置画扇形需要的数据。注意：矩形的长和宽是相同的，圆心可以变化，此处为取中心点。
	        RectF rectF = new RectF(LPPieChart.this.mPointX - LPPieChart.this.mRadius * 15
	                                                            / 16,
	                                LPPieChart.this.mPointY
	                                                               - (LPPieChart.this.mRadius * 15 / 16),
	                                LPPieChart.this.mPointX + (LPPieChart.this.mRadius * 15 / 16),
	                                LPPieChart.this.mPointY + LPPieChart.this.mRadius * 15
	                                                           / 16);
	        
	        // Arcs use the square of half-side radius * 15 / 16 around the centre (140 for radius
	        // 150, integer division), leaving a margin inside the view. Each sector is filled as a
	        // wedge from startAngle_ through sweepAngle_, with canvas angles running clockwise
	        // from the positive x axis, and its label is drawn right after.
	        for (int i = 0; i < sectorCount; i++)
	        {
	            paint_.setColor(LPPieChart.this.sectorList_.get(i).color);
	            paint_.setTextSize(LPPieChart.this.sectorList_.get(i).fontSize_);
	            canvas.drawArc(rectF, LPPieChart.this.sectorList_.get(i).startAngle_,
	                           LPPieChart.this.sectorList_.get(i).sweepAngle_, true, paint_);
	            drawContentText(canvas, LPPieChart.this.sectorList_.get(i));
	        }

	    }
	    
	    private boolean resetSectorsAngle(float x1, float y1, float x2, float y2)
		{
			int angle1 = computeAngle(x2, y2);
			int angle2 = computeAngle(x1, y1);

			int tmpAngle = angle2 - angle1;
			if (tmpAngle < -359)
			{
				tmpAngle = 1;
			}
			else if (tmpAngle > 359)
			{
				tmpAngle = -1;
			}
			int sectorCount = LPPieChart.this.sectorList_.size();
			for (int i = 0; i < sectorCount; i ++)
			{
				LPPieChart.this.sectorList_.get(i).startAngle_ += tmpAngle;
				LPPieChart.this.sectorList_.get(i).startAngle_ %= 360;

				if (LPPieChart.this.sectorList_.get(i).startAngle_ < 0)
				{
					LPPieChart.this.sectorList_.get(i).startAngle_ += 360;
				}
			}
			return true;
		}
		
		/**
		 * Draws the sector's value property, if present, at half the radius along the wedge's
		 * middle angle, shifted left by half the measured width to centre it. setTextSize changes
		 * the shared paint first, so measureText uses the sector's size. Example: start 60 and
		 * sweep 60 give a middle of 90, so with radius 150 the text sits 75 pixels straight below
		 * the centre.
		 */
		private void drawContentText(Canvas canvas, LPSector sector)
	    {
	        String largeValue = sector.getPropertyByName("value");

	        if (largeValue != null)
	        {
	            float sectorPercent;

	            // 大字部分
	            setTextSize(TypedValue.COMPLEX_UNIT_SP, sector.fontSize_);
	            LPPieChart.this.paint.setColor(sector.fontColor_);
				if (sector.fontColor_ > 0) {
					LPPieChart.this.paint.setColor(sector.fontColor_);
				}
				sectorPercent = sector.startAngle_ + (float) sector.sweepAngle_/ 2;
				sectorPercent %= 360;

				float offsetX = LPPieChart.this.mPointX + (float) (LPPieChart.this.mRadius * (float) 0.50* Math.cos(Math.toRadians(sectorPercent)))- LPPieChart.this.paint.measureText(largeValue) / 2;
				float offsetY = (float) (LPPieChart.this.mRadius * (float) 0.50* Math.sin(Math.toRadians(sectorPercent))) + LPPieChart.this.mPointY;

				// The baseline drops by 3/8 of the text size (size times 3, shifted right by 2,
				// then halved), 12 pixels for size 32, to roughly centre the text on that point.
				canvas.drawText(largeValue, offsetX, (float) (((int) (LPPieChart.this.paint.getTextSize() * 3.0F) >> 2) * 0.5 + offsetY),
	                            LPPieChart.this.paint);
	        }
	    }
	    
		/**
		 * Rotates every sector by one offset so the given sector's middle lands at 90°, straight
		 * down on the canvas. Example: sweep 60 starting at 120 gives a target of 60 and an offset
		 * of -60, so it then spans 60 to 120. A start above 270 adds a full turn: start 300 with
		 * sweep 60 gives offset 120 and a new start of 420, which draws the same as 60. It returns
		 * false when the start already matches after truncation to int, and angles are not wrapped
		 * afterwards.
		 */
		private boolean correctAngle(LPSector sector)
		{
			float f = 90 - sector.sweepAngle_ / 2;
			if (f < 0) {
				f = f + 360;
			}
			if ((int) (sector.startAngle_) != (int) (f)) {
				float offset = f - sector.startAngle_;
				if (sector.startAngle_ > 270) {
					offset = offset + 360;
				}
				int sectorCount = LPPieChart.this.sectorList_.size();
				for (int i = 0; i < sectorCount; i++) {
					LPPieChart.this.sectorList_.get(i).startAngle_ += offset;
				}
				return true;
			}
			return false;
		}
	    private LPSector computeWhichIsSelected() {
			LPSector returnSector = null;
			int length = LPPieChart.this.sectorList_.size();
			LPSector sector;
			for (int i = 0; i < length; i++) {
				sector = LPPieChart.this.sectorList_.get(i);
				if (sector.startAngle_ < 90
						&& 90 < (sector.startAngle_ + sector.sweepAngle_) % 360) {
					returnSector = sector;
					break;
				} else if (sector.startAngle_ > 90
						&& 90 < sector.startAngle_ + sector.sweepAngle_ - 360) {
					returnSector = sector;
					break;
				}
			}
			return returnSector;
		}

	    
		/**
		 * 计算角度值
		 */
		private int computeAngle(float x, float y)
		{
			float len = (float) Math.sqrt((x - LPPieChart.this.mPointX)
					* (x - LPPieChart.this.mPointX) + (y - LPPieChart.this.mPointY)
					* (y - LPPieChart.this.mPointY));

			int angle = (int) ((Math.acos((x - LPPieChart.this.mPointX) / len) * 180.0)
		 					/ Math.PI);

			if (y < LPPieChart.this.mPointY && angle != 0)
			{
				angle = 360 - angle;
			}
			return angle;
		}

	    @Override
	    public void onDraw(Canvas canvas)
	    {
	        drawSector(canvas);
	    }

	    public Component composited()
	    {
	        return LPPieChart.this;
	    }

	    /**
	     * The percent property is a fraction of the whole, so 0.25 becomes 90°. Sectors are laid
	     * end to end from 0°, and each sweep is clamped so the running total never passes 360 and
	     * no sweep is negative; 0.5 then 0.7 give 180 and 180. Double.parseDouble throws if
	     * percent is missing or not a number.
	     */
	    void setupSectors()
	    {
	        LPSector sector;
	        
	        float currentAngle = 0;
	        float tmpAngle;
	        final int sectorCount = LPPieChart.this.sectorList_.size();

	        for (int i = 0; i < sectorCount; i++)
	        {
	            sector = LPPieChart.this.sectorList_.get(i);
	            String percent;
	            double percentNum;
	            percent = sector.getPropertyByName("percent");
	            percentNum = Double.parseDouble(percent);
	            // 计算累加角度
	            tmpAngle = (float) (percentNum / 1 * 360);
	            if (tmpAngle + currentAngle > 360)
	            {
	                tmpAngle = 360 - currentAngle;
	            }
				if (tmpAngle < 0) {
					tmpAngle = 0;
				}
	            // 为每一个sector设置好开始角度和跨度
	            sector.startAngle_ = currentAngle;
	            sector.sweepAngle_ = tmpAngle;
	            currentAngle += tmpAngle;
	        }

	        // 设置初始“当前扇形”
	        LPSector currentSector = null;
	        for (int i = 0; i < sectorCount; i++)
	        {
	            // The first sector whose selected property trims to "selected" becomes current,
	            // and any later ones are ignored.
	            String addedString = LPPieChart.this.sectorList_.get(i).getPropertyByName("selected");
	            if (addedString != null && addedString.trim().equals("selected"))
	            {
	                currentSector = LPPieChart.this.sectorList_.get(i);
	                break;
	            }
	        }
	        if (currentSector != null)
	        {
	            // The chart's value mirrors the selected sector's value and the pie is turned so
	            // that sector faces down; with no selection the first sector starts at 0°.
	            LPPieChart.this.property_.put("value", currentSector.property_.get("value"));

	            // 需要首先修正角度
	            previousSector_ = currentSector;
	            correctAngle(currentSector);
	        }
	    }

	}
}
