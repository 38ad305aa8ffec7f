/*
 * Exposes fixed debug flags, meta-data key names and typed lookup of the application's manifest
 * meta-data. loadMetaData must run first to fill the shared static bundle; until it does,
 * getMetaValue hands back each caller's default.
 */
package brivono.akey.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig2 {
    public final static boolean ENABLE_DEBUG = true;
    public final static boolean ENABLE_COMM_TEST = true;
    public final static String KEY_DEBUG = "debug";
    public final static String KEY_COMM_TEST = "comm_test";
    static Bundle metaData = null;

    public final static String KEY_PIN_MIN = "pin_min";
    public final static String KEY_PIN_MAX = "pin_max";
    public final static String KEY_DEFAULT_PIN = "default_pin";


    /**
     * The cast is unchecked, so a stored value of another type reaches the caller as that other
     * type, and it fails only where the caller uses it.
     */
    public static <T> T getMetaValue(String key, T defValue) {
        try {
            if (metaData != null && metaData.get(key) != null) {
                defValue = (T) metaData.get(key);
            }
        }
        catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Loads only once, so later calls keep the first bundle; a failed lookup leaves it null, so a
     * later call tries again.
     */
    public static void loadMetaData(Context ctx) {
        if (metaData == null) {
            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    metaData = ai.metaData;
                }
            }
            catch (Exception e) {
            }
        }
    }
}
