/*
 * Builds arrays of drawables, each with its bounds already set, that together render plain
 * rectangles, round rectangles and layered "stereo" round rectangles. The caller draws each array
 * in order, so later entries paint over earlier ones. create dispatches on the shape code to one
 * builder, and returns null for codes outside 0 to 6. Every builder returns null if any step
 * throws. Shape 6 reuses the shape 5 builder on shifted bounds, above a shadow layer.
 */
package com.zalnolia.tools.ui;

import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 画圆角矩形的类，使用时调用 create()即可
 */
public final class DrawableFactory {
    

    // 0:矩形 //1:圆角矩形框 //2:圆角矩形,颜色参数2无效 //3:圆角凹形,颜色参数2无效 //4:圆角渐变,由白色渐变到颜色1
    // //5:圆角立体,颜色2无效 //6:带阴影的立体圆角,没有背景颜色所以只有颜色1有效
    
    private static final int SHADOW_HOR_OFFSET = 2;
    /**
     * Both offsets are in pixels. Shape 6 moves the shadow's top-left corner by them, and either
     * shifts or shrinks the stereo layers by the same amount.
     */
    private static final int SHADOW_VER_OFFSET = 2;
    
    /**
     * Used for both axes of each rounded corner, and for the inner corners of the border ring as
     * well.
     */
    private static final int CORNER_RADIUS =10;
    private static final float HORIZONTAL_BORDER = 3;
    private static final float VERTICAL_BORDER = 3;
    
    /**
     * The fractions are scaled to alpha bytes. alphaTop_ runs from white at alpha 174 (0.685*255
     * truncated) to white at 33. alphaBottom_ runs from white at alpha 0, fully transparent, to
     * white at 68.
     */
    private static final float[] alpha_ = {0.685f, 0.13f, 0.27f};
    private static final int SHADER_COLOR = -9539997;
    private static final int[] alphaTop_ = { (((int) (alpha_[0] * 255)) << 24) + 0xFFFFFF,
            (((int) (alpha_[1] * 255)) << 24) + 0xFFFFFF };
    private static final int[] alphaBottom_ = { 0xFFFFFF,
            (((int) (alpha_[2] * 255)) << 24) + 0xFFFFFF };
    
    // 百分比 0:立体高光部分,1:投影部分
    private static final float[] locations_ = {0.5f, 0.6f};
    
    /**
     * 用于画圆角矩
     * @param shape 类型
     * @param bounds 矩形尺寸
     * @param color1 颜色1
     * @param color2 颜色2
     * @param smallScreen 为true时立体部分与阴影同样偏移
     * @return Drawable以后直接用即可
     */
   
    public static final Drawable[] create(int shape,Rect bounds,int color1,int color2,boolean smallScreen)
    {
    	//	0:矩形
    	//	1:圆角矩形框
    	//	2:圆角矩形,颜色参数2无效
    	//	3:圆角凹形,颜色参数2无效
    	//	4:圆角渐变,由白色渐变到颜色1
    	//	5:圆角立体,颜色2无效
    	//	6:带阴影的立体圆角,没有背景颜色所以只有颜色1有效
    	Drawable[] ret = null;
    	if(shape==0)
    		ret=normalRect(color1,bounds);
    	else if(shape==2)
    		ret=roundRect(color1, bounds);
    	else if(shape==1)
    		ret=roundRectWithGradientBorder(color1,color2,bounds);
    	else if(shape==3)
    		ret=roundRectConcave(color1,color2,bounds);
    	else if(shape==4)
    		ret=roundRectGradient(color1,bounds);
    	else if(shape==5)
    		ret=roundRectStereo(color1,bounds);
    	else if(shape==6)
    		ret=roundRectStereoWithShader(color1, bounds,smallScreen);
    	return ret;
    }
    
    private static final ShapeDrawable createRect()
    {
    	return new ShapeDrawable(new RectShape());
    }
    
    private static final ShapeDrawable createRoundGradientBorder()
    {
    	// The RectF serves as the inset of the inner hole, 3 px on each side, and the inner
    	// corners also get CORNER_RADIUS. The shape is therefore a ring 3 px wide around a rounded
    	// hole.
    	RectF rect =new RectF(HORIZONTAL_BORDER,HORIZONTAL_BORDER,VERTICAL_BORDER,VERTICAL_BORDER);
    	float[] outerRadii = new float[8];
    	for(int i=0;i<outerRadii.length;++i)
    		outerRadii[i]=CORNER_RADIUS;
    	float[] inset = new float[8];
    	for(int i=0;i<inset.length;++i)
    		inset[i]=CORNER_RADIUS;
    	return new ShapeDrawable(new RoundRectShape(outerRadii,rect,inset));
    	
    }
    
    private static final ShapeDrawable createRoundRect()
    {
    	float[] outerRadii = new float[8];
    	for(int i=0;i<outerRadii.length;++i)
    		outerRadii[i]=CORNER_RADIUS;
    	return new ShapeDrawable(new RoundRectShape(outerRadii,null,null));
    }
    
    /**
     * Radius pairs run top-left, top-right, bottom-right, bottom-left, so filling indices 4 to 7
     * rounds only the bottom corners, while createRoundRectTop's 0 to 3 rounds only the top ones.
     */
    private static final ShapeDrawable createRoundRectBottom()
    {
    	float[] outerRadii = new float[8];
    	for(int i=4;i<outerRadii.length;++i)
    		outerRadii[i]=CORNER_RADIUS;
    	return new ShapeDrawable(new RoundRectShape(outerRadii,null,null));
    }
    
    private static final ShapeDrawable createRoundRectTop()
    {
    	float[] outerRadii = new float[8];
    	for(int i=0;i<outerRadii.length/2;++i)
    		outerRadii[i]=CORNER_RADIUS;
    	return new ShapeDrawable(new RoundRectShape(outerRadii,null,null));
    }
    
	private static final Shader makeLinearGradient(float x0, float y0, float x1, float y1, int[] colors)
	{
		return new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
	}
   
    // 0
    private static final ShapeDrawable[] normalRect(int color,Rect bounds)
    {	
    	try{
    		ShapeDrawable[] ret = {createRect()};
    		ret[0].getPaint().setColor(color);
    		ret[0].setBounds(bounds);
    		return ret;
    	}catch(Exception e){
    		return null;
    	}
    }
    
    // 1
    private static final ShapeDrawable[] roundRectWithGradientBorder(int color1,int color2,Rect bounds)
    {
    	try{
    		ShapeDrawable[] ret={createRoundRect(),createRoundGradientBorder()};
    		ret[0].getPaint().setColor(color1);
    		ret[0].setBounds(bounds);
    		// The border runs from color2 at y 0 to opaque white at the bounds height.
    		// ShapeDrawable draws relative to its bounds, so the gradient spans the shape from top
    		// to bottom, over the color1 fill in ret[0].
    		ret[1].getPaint().setShader(makeLinearGradient(0,0,0,bounds.bottom-bounds.top,new int[]{color2,0xFFFFFFFF}));
    		ret[1].setBounds(bounds);
    		return ret;
    	}catch(Exception e){
    		return null;
    	}
    }
    
    // 2
    private static final ShapeDrawable[] roundRect(int color,Rect bounds)
    {
    	try{
    		ShapeDrawable[] ret={createRoundRect()};
    		ret[0].getPaint().setColor(color);
    		ret[0].setBounds(bounds);
    		return ret;
    	}catch(Exception e){
    		return null;
    	}
    
    }
    
    // 3
    private static final ShapeDrawable[] roundRectConcave(int color1,int color2,Rect bounds)
    {
    	try{
    		ShapeDrawable[] ret={createRoundRect()};
    		ret[0].getPaint().setColor(color1);
    		ret[0].setBounds(bounds);
    		return ret;
    	}catch(Exception e){
    		return null;
    	}
    }
    
    // 4
    private static final Drawable[] roundRectGradient(int color1,Rect bounds)
    {
    	try{
    		Drawable[] ret=new Drawable[1];
    		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{0xFFFFFFFF,color1});
            gradient.setBounds(bounds);
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setCornerRadius(CORNER_RADIUS);
            ret[0]=gradient;
            return ret;
    	}catch(Exception e){
    		return null;
    	}
    }

    // 5
    private static final Drawable[] roundRectStereo(int color1,Rect bounds)
    {
		try {
			Drawable[] ret=new Drawable[3];

            ShapeDrawable drawable1 = createRoundRect();
            drawable1.getPaint().setColor(color1);
            drawable1.setBounds(bounds);
            ret[0]=drawable1;
            
            // Example for height 100: the highlight covers the top 50 px and the lower band starts
            // at 60, so the 10 px between them show only the base color. Int casts truncate, so
            // height 45 gives 22 and 27.
            int h = bounds.bottom-bounds.top;
            Rect section1 = new Rect(bounds.left, bounds.top, bounds.right, bounds.top+(int)(h*locations_[0]));
            Rect section2 = new Rect(bounds.left, bounds.top+(int)(h*locations_[1]), bounds.right, bounds.bottom);
            
            GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,alphaTop_);
            gradient1.setBounds(section1);
            gradient1.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable radii use the same corner order as RoundRectShape. The highlight
            // rounds only its top corners to match the base layer, and the lower band rounds only
            // its bottom ones.
            gradient1.setCornerRadii(new float[]{CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS,0,0,0,0});
            ret[1]= gradient1;

            GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,alphaBottom_);
            gradient2.setBounds(section2);
            gradient2.setShape(GradientDrawable.RECTANGLE);
            gradient2.setCornerRadii(new float[]{0,0,0,0,CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS});
            ret[2]=gradient2;
            
            return ret;
		}catch(Exception e){
			return null;
		}
	}
    
    // 6
    private static final Drawable[] roundRectStereoWithShader(int color1, Rect bounds , boolean smallScreen)
    {
    	try{    	      
            ShapeDrawable shader = createRoundRect();
            shader.getPaint().setColor(SHADER_COLOR);
            // Only the top-left corner moves, so the shadow stays flush with the bottom-right of
            // bounds. Example bounds (0,0,100,40) give a shadow at (2,2,100,40). With smallScreen
            // false the stereo layers sit at (0,0,98,38), leaving the shadow visible on the right
            // and bottom. With smallScreen true they cover the shadow's rectangle exactly.
            Rect offsetBounds = new Rect(bounds.left + SHADOW_HOR_OFFSET,bounds.top + SHADOW_VER_OFFSET,bounds.right,bounds.bottom);
            shader.setBounds(offsetBounds);

            Drawable[] stereo = null;
            if(smallScreen)
            {
            	stereo = roundRectStereo(color1,offsetBounds);
            }
            else
            {
            	stereo = roundRectStereo(color1,new Rect(bounds.left,bounds.top,bounds.right-SHADOW_HOR_OFFSET,bounds.bottom-SHADOW_VER_OFFSET));
            }           
            
            // If roundRectStereo returned null, reading its length throws and the catch returns
            // null for the whole shape. Otherwise the shadow comes first, so the stereo layers
            // paint over it.
            Drawable[] ret = new Drawable[stereo.length+1];
            ret[0]=shader;
            
            for(int i=0;i<stereo.length;++i)
            {
            	ret[i+1]=stereo[i];
            }
            
            return ret;
    	}catch(Exception e){
    		return null;
    	}
    }
    
}
