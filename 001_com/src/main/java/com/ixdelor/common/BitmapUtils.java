/*
 * Decodes a drawable resource into a Bitmap with inPurgeable requested, returning null if decoding
 * fails.
 */
package com.ixdelor.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap 工具类
 */
public final class BitmapUtils {

    /**
     * 读取Bitmap,设定inPurgeable=true(GC优化)
     *
     * @param res 资源
     * @param id  图片ID
     * @return bitmap
     */
    public static Bitmap loadBitmap(final Resources res, final int id) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Set through reflection so the code runs whether or not the field exists; any failure
            // is ignored, and decoding goes on with default options.
            BitmapFactory.Options.class.getField("inPurgeable").set(options, true);
        } catch (Exception e) {
        }
        try {
            bitmap = BitmapFactory.decodeResource(res, id, options);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
