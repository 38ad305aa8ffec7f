/*
 * Loads, caches and reshapes bitmaps for the UI. Static helpers decode images from resources or
 * assets, split an arrow strip into plain and mirrored halves, stretch a button image to a fixed
 * width, and scale by width or height. Several of them catch failures and return null or the
 * input. Instances lazily cache four asset images, each loaded on first request and kept in a
 * field; a failed load leaves the field null, so the next call tries again.
 */
package com.zalnolia.tools.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zalnolia.tools.utils.Utils;

import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 图片仓库，用它获得各种图片;
 * 注意：要注意图片的循环利用
 */
public class ImageRepository {
	
	private Bitmap arrTab_=null;
	private Bitmap backgroundTab_=null;
	private Bitmap statusSelected_=null;
	private Bitmap arrSelect_=null; 
	
	/**
	 * 据传入的箭头创建带选择框的箭头
	 * @return 返回所有创建出来的箭头
	 */
	private static Bitmap[] createArrowIcon(Bitmap src)
	{
		Bitmap[] res = null;
		
		try
		{
			int szImg = src.getWidth()/2;
			int szpixels = src.getHeight();
			int[] srcPixels = new int[szpixels*szImg];
			int[] srcPixelsR = new int[szpixels*szImg];
			int[] dstPixels = new int[szpixels*szImg];
			int[] dstPixelsR = new int[szpixels*szImg];

			Bitmap srcL = Bitmap.createBitmap(src, 0, 0, szImg,szpixels);
			Bitmap srcR = Bitmap.createBitmap(src, szImg, 0, szImg,szpixels);

			srcL.getPixels(srcPixels, 0, szImg, 0, 0, szImg, szpixels);
			srcR.getPixels(srcPixelsR, 0, szImg, 0, 0, szImg, szpixels);
			
			int def = 0;
			int i;
			int j;
			// swap image line
			for (j = 0; j < szpixels; j++)
			{
				def = j * szImg;
				for (i = 0; i < szImg; i++)
				{
					// dstPixels receives the right half flipped and dstPixelsR the left half
					// flipped. Indexing from def, the row start, keeps every read and write inside
					// row j.
					dstPixels[def + i] = srcPixelsR[def + szImg - i - 1];
					dstPixelsR[def + i] = srcPixels[ def + szImg - i - 1];
				}
			}

			Bitmap tarImgL = Bitmap.createBitmap(dstPixels,szImg,szpixels, Bitmap.Config.ARGB_8888);
            Bitmap tarImgR = Bitmap.createBitmap(dstPixelsR,szImg,szpixels,Bitmap.Config.ARGB_8888);

			Bitmap[] tarImg = new Bitmap[4];
			tarImg[0] = srcL;
			tarImg[1] = srcR;
			tarImg[2] = tarImgR;
			tarImg[3] = tarImgL;
			res = tarImg;

		}catch(Exception e){
			Utils.printException(e);
		}	
		
		return res;
	}
	
	/**
	 * 从资源里把图片读出来。
	 **/
	public static Bitmap decodeBitmap(Resources res,int id)
	{
    	Bitmap ret=null;
    	BitmapFactory.Options opt=new BitmapFactory.Options();
    	try{
        	// inPurgeable is set by reflection, so the call still works where that field is
        	// absent; any failure here just leaves the default options.
        	Field field=BitmapFactory.Options.class.getField("inPurgeable");
			field.set(opt, true);
    	}       	catch(Exception e){}
    	
		try{
			ret=BitmapFactory.decodeResource(res, id,opt);
		} catch (Exception e) {}
		return ret;
    }
	
	/**
	 * 获得带选择框的箭头
	 */
	public static Bitmap[] getArrowIcon(Bitmap src,int w,int h)
	{
		Bitmap[] arrow;
		Bitmap[] ret = null;
		int len = 0;
		arrow = createArrowIcon(src);
		if(arrow!=null)
		{
			len = arrow.length;
		}
		// A null from createArrowIcon leaves len at 0, so the loop is skipped and null is
		// returned. Otherwise all four images are scaled to w by h with filtering.
		if(len>0)
		{
			ret = new Bitmap[len];
		}
			
		for(int i=0;i<len;i++)
		{
			ret[i] = Bitmap.createScaledBitmap(arrow[i], w, h, true);
		}
		
		return ret;				
	}	
	
    /**
     * 从Assets文件中获得图片
     */
    public static Bitmap getImageFromAssetFile(Context con, String fileName)
    {
        Bitmap image = null;
        try{
            AssetManager manager = con.getAssets();
            InputStream is=manager.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }catch (Exception e){}
        return image;
    }
    
    /** 按钮变形
     * @param sc 源图片 
     * @param fixwidth 宽度，所有y轴剖面都会保持该宽度
     * @return 新图片
     */
    public static Bitmap makeButton(Bitmap src,int fixwidth)
    {
    	int w = src.getWidth();
    	int h = src.getHeight();
    	int []srcPix = new int[w*h];
    	int []resPix = new int[fixwidth*h];
    	
    	src.getPixels(srcPix, 0, w, 0, 0, w, h);
    	
    	// Each row writes w + (fixwidth - 2w) + w = fixwidth pixels when fixwidth is at least 2w.
    	// Example with w 10 and fixwidth 30: columns 0 to 9 copy the row, 10 to 19 repeat its last
    	// pixel, and 20 to 29 hold the row reversed.
    	int s=0;
    	int t=fixwidth-w;
    	int add=0;
    	
    	for(int i=0;i<h;++i){
    		// Row 0 already starts at s = 0. Later rows must reset s, because the reversed copy
    		// leaves it just before the row it read.
    		if(i>0)
    			s = i*w;
    		int j=0;
    		for(;j<w;++j,++s,++add){
    			resPix[add] = srcPix[s]; //从左至右复制图片
    		}
    		// The forward copy leaves s one past the row end, so it is pulled back to the row's
    		// last pixel, where both the fill and the reversed copy start.
    		s--;
    		for(j=w;j<t;++j,++add){// 填充空白
    			resPix[add] = srcPix[s];
    		}
    		for(j=t;j<fixwidth;++j,--s,++add){// 从右至左复制图片
    			resPix[add] = srcPix[s];
    		}
    	}
    	
    	return Bitmap.createBitmap(resPix,fixwidth,h,Bitmap.Config.ARGB_8888);
    }
    
    /**
     * 回收图片
     */
    public static final void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}    
    
    /**
	 * 图片变形，指定宽度，recycle为true时原图在变形后被回收
	 */
	public static final Bitmap scaleImage(Bitmap b , int width , boolean percent_scale , boolean filter , boolean recycle){
		try{
			int oldW = b.getWidth();
			int oldH = b.getHeight();

			// The same width returns b untouched. Otherwise the scaled copy is returned, and b is
			// recycled when recycle is set, so callers must then not reuse b. For example, 200 to 100 wide scales by 0.5,
			// and also in height when percent_scale is set.
			if (width != oldW) {
				float scale_w=width/(float)oldW;//放大倍数
				float scale_h=percent_scale?scale_w:1.0f;//按比例缩放时高度也按同一倍数缩放
				Matrix matrix = new Matrix();
				matrix.postScale(scale_w, scale_h);

				Bitmap result = Bitmap.createBitmap(b, 0, 0, oldW, oldH, matrix, true);
				if (recycle)
					recycleBitmap(b);
				b = result;
			}
		}
		 catch(Exception exc) {
			Utils.printException(exc);
		 }
		
		return b;
	}
    
    
    /**
	 * 图片变形，指定高度
	 */
	public static final Bitmap scaleImage(Bitmap b , boolean percent_scale, int height , boolean filter , boolean recycle){
		Bitmap result = null; 
		try{
			int oldW = b.getWidth();
			int oldH = b.getHeight();

			// Integer math: 200x100 scaled to height 50 gives width 200*50/100 = 100 and factors
			// of 0.5 and 0.5. Without percent_scale only the height changes. Unlike the width
			// version, b is never recycled here, and a failure returns null.
			int newW=percent_scale?oldW*height/oldH:oldW;//按比例缩放的情况下，宽度随高度变化
			
			Matrix matrix = new Matrix();
			matrix.postScale(newW/(float)oldW, height/(float)oldH);

			result = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
			
		}
		 catch(Exception exc) {
			Utils.printException(exc);
		}
		return result;
	}
	
    /**
     * 选中的箭头
     */
    Bitmap selectArrow(Context context){
        if (arrSelect_ == null){
        	arrSelect_ = getImageFromAssetFile(context, "select_arr.png");
        }
        return arrSelect_;
    }
    
    /**
     * 状态选中背景
     */
    public Bitmap selectedMenuBackground(Context con)
    {
        if (statusSelected_==null)
            statusSelected_ = getImageFromAssetFile(con, "selectedmenubg.png");
        return statusSelected_;
    }
    
    
    /**
     * tab箭头
     */
    Bitmap tabArrow(Context context){
        if (arrTab_==null)
            arrTab_ = getImageFromAssetFile(context, "arrow.png");
        return arrTab_;
    }
    /**
     * tab背景
     */
    public Bitmap tabBackground(Context con)
    {
        if (backgroundTab_==null)
            backgroundTab_ = getImageFromAssetFile(con, "tabbarbg.png");
        
        return backgroundTab_;
    }
}
