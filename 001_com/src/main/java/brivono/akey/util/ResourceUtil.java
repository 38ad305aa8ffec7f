/*
 * Shared resource helpers: dp conversion with its own cached density, id lookup by name through
 * R$id reflection, and view lookup by that name. The static instance supplies a class for the
 * classpath stream reads in DrawableRes and StringRes, and bitmapCache is the cache DrawableRes
 * decodes into.
 */
package brivono.akey.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ResourceUtil {
    final static ResourceUtil instance = new ResourceUtil(); //就为了能够读取xml文件
    final static BitmapCache bitmapCache = BitmapCache.getInstance();

    static float density = -1;

    public static int dpToPx(Context ctx, float dp) {
        if (density <= 0) density = ctx.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }


    public static int getId(Context context, String id) {
        int resourceId = -1;
        try {
            Class clazz = Class.forName(context.getPackageName() + ".R$id");
            resourceId = clazz.getField(id).getInt(null);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return resourceId;
    }

    public static View findView(Activity ctx, String iid) {
        // An unknown name yields id -1, which findViewById treats as no id, so null comes back.
        return ctx.findViewById(ResourceUtil.getId(ctx, iid));
    }


}
