/*
 * Wraps a bitmap that carries nine-patch chunk data in a NinePatchDrawable; the stream overload
 * decodes first and then delegates. A null bitmap throws NullPointerException, and a missing or
 * invalid chunk throws NotTypeNinePatchImageException.
 */
package com.drarolor.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.drarolor.framework.exception.NotTypeNinePatchImageException;

import java.io.InputStream;

/**
 * 
* 类描述：处理.9的图片工具类
 */
public class NinePatchUtil {
	
	/**
	 * 
	* 方法描述：将一张Bitmap图片转换为ninepatch的图片
	* @param bitmap
	* @return
	 */
	public static Drawable convert9Pathch(Bitmap bitmap) throws NotTypeNinePatchImageException{
		if(bitmap == null){
			throw new NullPointerException();
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk == null) {
			throw new NotTypeNinePatchImageException();
		}
		if (!NinePatch.isNinePatchChunk(chunk)) {
			throw new NotTypeNinePatchImageException();
		}
		// Padding is an empty Rect and the source name is null.
		return new NinePatchDrawable(bitmap, chunk, new Rect(), null);
	}
	
	/**
	 * 
	* 方法描述：通过读取 is -》 bitmap 的途径把读取过来的流转换为ninepatch图片
	* @param is
	* @return
	* @throws NotTypeNinePatchImageException
	 */
	public static Drawable convert9Pathch(InputStream is) throws NotTypeNinePatchImageException{
		// decodeStream returns null for data it cannot decode, which the other overload turns into
		// a NullPointerException. The stream is left open.
		Bitmap b = BitmapFactory.decodeStream(is);
		return convert9Pathch(b);
	}
}
