/*
 * Resolves drawables in two ways: by name through reflection on the app's generated R$drawable
 * class, and from classpath files under /res/drawable decoded through the shared bitmap cache. A
 * loaded bitmap with a valid nine-patch chunk becomes a stretchable drawable, and any other
 * becomes a plain bitmap drawable.
 */
package brivono.akey.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * drawable resources access tool
 */
public final class DrawableRes {

    /**
     * get drawable id by context and name
     */
    public static int getDrawableId(Context context, String name) {
        // -1 signals a missing class or field; the exception is only printed.
        int id = -1;
        try {
            Class clazz = Class.forName(context.getPackageName() + ".R$drawable");
            id = clazz.getField(name).getInt(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    public static Drawable getNinePatchDrawable(String name) {
         // The cache key equals the resource path, so repeated names reuse the decoded bitmap
         // while it is still softly held.
         InputStream is = ResourceUtil.instance.getClass().getResourceAsStream("/res/drawable/" + name);
         Bitmap bm;
         try {
             bm = ResourceUtil.bitmapCache.getBitmap("/res/drawable/" + name, is);
         }
         finally {
             if (is != null) {
                 try {
                     is.close();
                 }
                 catch (IOException ex) {
                     ex.printStackTrace();
                 }
             }
         }
         byte[] cks = bm.getNinePatchChunk();
         if (cks != null && NinePatch.isNinePatchChunk(cks)) {
             // The empty Rect gives the drawable zero padding.
             return new NinePatchDrawable(bm, cks, new Rect(), name);
         }
         else {
             return new BitmapDrawable(bm);
         }
    }

}
