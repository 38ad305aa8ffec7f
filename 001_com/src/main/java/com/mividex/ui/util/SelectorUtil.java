/*
 * Builds pressed, normal and disabled state lists for colors and drawables, looking up drawables
 * by resource name through Resource.Drawables.
 */
package com.mividex.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorUtil {
    /**
     * Android picks the first entry whose states all match, so order decides: pressed and enabled
     * gives press, enabled alone gives nor, and the empty set, which matches anything, gives dis
     * for a disabled view.
     */
    public static ColorStateList newColorStateList(int nor, int press, int dis) {
        int[] colors = {press, nor, dis};
        int[][] states = {{android.R.attr.state_pressed, android.R.attr.state_enabled}
                , {android.R.attr.state_enabled}
                , {}
        };

        return new ColorStateList(states, colors);
    }

    public static StateListDrawable newSelector(Context context, String nameNormal, String namePress, String nameDisable) {
        StateListDrawable selector = new StateListDrawable();
        Drawable pressDrawable = null;
        Drawable normalDrawable = null;
        Drawable disableDrawable = null;

        normalDrawable = Resource.Drawables.getDrawableByName(nameNormal);
        pressDrawable = Resource.Drawables.getDrawableByName(namePress);
        disableDrawable = Resource.Drawables.getDrawableByName(nameDisable);

        // Uses the same order as the colors; the empty state set must come last or it would catch
        // every state.
        selector.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressDrawable);
        selector.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
        selector.addState(new int[]{}, disableDrawable);

        return selector;
    }
}
