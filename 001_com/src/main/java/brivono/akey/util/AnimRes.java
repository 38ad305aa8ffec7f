package brivono.akey.util;

import android.content.Context;

/**
 * anim resources access tool
 */
public final class AnimRes {

    /**
     * get anim id by context and name
     */
    public static int getAnimId(Context context, String name) {
        // Stays -1 when R$anim or the field is missing. The failure is only printed, so callers
        // must check for -1.
        int id = -1;
        try {
            Class clazz = Class.forName(context.getPackageName() + ".R$anim");
            id = clazz.getField(name).getInt(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;

    }

}
