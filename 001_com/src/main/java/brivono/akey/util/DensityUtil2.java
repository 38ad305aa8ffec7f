/*
 * Converts between dp, sp and pixels using display metrics cached in static fields on first use,
 * where -1 marks a value not yet read. Each conversion rounds by adding 0.5 before truncating to
 * int.
 */
package brivono.akey.util;

import android.content.Context;

public class DensityUtil2 {

    static float density = -1;
    static float scaledDensity = -1;

    public static int dpToPx(Context ctx, float dp) {
        if (density <= 0) density = ctx.getResources().getDisplayMetrics().density;
        // Example: 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, truncated to 5 px.
        return (int)(dp * density + 0.5f);
    }

    /**
     * The getters read the metrics without storing them, so the cached fields fill only through
     * the conversion methods.
     */
    public static float getScaledDensity(Context ctx) {
        return scaledDensity > 0 ? scaledDensity : ctx.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float getDensity(Context ctx) {
        return density > 0 ? density : ctx.getResources().getDisplayMetrics().density;
    }

    public static int pxToDp(Context ctx, float px) {
        if (density <= 0) density = ctx.getResources().getDisplayMetrics().density;
        return (int)(px / density + 0.5f);
    }

    public static int spToPx(Context ctx, float sp) {
        if (scaledDensity <= 0) scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int)(scaledDensity * sp + 0.5f);
    }

    public static int pxToSp(Context ctx, float px) {
        if (scaledDensity <= 0) scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int)(px / scaledDensity + 0.5f);
    }



}
