/*
 * Looks up a layout resource id by name through reflection on the app's generated R$layout class,
 * returning -1 when the class or field is missing.
 */
package brivono.akey.util;

import android.content.Context;

/**
 * layout resources access tool
 */
public final class LayoutRes {

    public static int getLayoutId(Context context, String name) {
        int id = -1;
        try {
            Class clazz = Class.forName(context.getPackageName() + ".R$layout");
            id = clazz.getField(name).getInt(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

}
